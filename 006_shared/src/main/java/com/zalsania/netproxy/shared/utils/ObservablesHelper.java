/*
 * Builds Eclipse data binding observable maps that follow one named property on every element of
 * an observable set. The Bean methods use BeanProperties and the Pojo methods use PojoProperties,
 * which expects no property change events. Each array method calls the single-property method once
 * per name.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;

/*
 * This class provides helper functions to create JFaces Data Bindings.
 */
public class ObservablesHelper
{
	/**
	 * The returned map is keyed by the elements of set, and each value is the named property read
	 * from clazz.
	 */
	public static IObservableMap createObservableMap(Class<?> clazz, String property, IObservableSet set)
	{
		return BeanProperties.value(clazz, property).observeDetail(set);
	}
	
	/**
	 * With no class given, the property is bound by name alone and not tied to a bean class.
	 */
	public static IObservableMap createObservableMap(String property, IObservableSet set)
	{
		return BeanProperties.value(property).observeDetail(set);
	}
	
	/**
	 * result[i] matches properties[i], so the maps keep the order of the names; an empty array
	 * gives an empty result.
	 */
	public static IObservableMap[] createObservableMaps(String[] properties, IObservableSet set)
	{
		IObservableMap[]result = new IObservableMap[properties.length];
		for(int i = 0; i < properties.length; i++)
			result[i] = createObservableMap(properties[i], set);
		return result;
	}

	public static IObservableMap[] createObservableMaps(Class<?> clazz, String[] properties, IObservableSet set)
	{
		IObservableMap[]result = new IObservableMap[properties.length];
		for(int i = 0; i < properties.length; i++)
			result[i] = createObservableMap(clazz, properties[i], set);
		return result;
	}
	
	public static IObservableMap createObservableMapPojo(Class<?> clazz, String property, IObservableSet set)
	{
		return PojoProperties.value(clazz, property).observeDetail(set);
	}
	
	public static IObservableMap createObservableMapPojo(String property, IObservableSet set)
	{
		return PojoProperties.value(property).observeDetail(set);
	}
	
	public static IObservableMap[] createObservableMapsPojo(String[] properties, IObservableSet set)
	{
		IObservableMap[]result = new IObservableMap[properties.length];
		for(int i = 0; i < properties.length; i++)
			result[i] = createObservableMapPojo(properties[i], set);
		return result;
	}

	public static IObservableMap[] createObservableMapsPojo(Class<?> clazz, String[] properties, IObservableSet set)
	{
		IObservableMap[]result = new IObservableMap[properties.length];
		for(int i = 0; i < properties.length; i++)
			result[i] = createObservableMapPojo(clazz, properties[i], set);
		return result;
	}

}
