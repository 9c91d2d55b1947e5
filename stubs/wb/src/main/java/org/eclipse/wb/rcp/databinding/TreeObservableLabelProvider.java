/*
 * Stand-in for WindowBuilder's TreeObservableLabelProvider: no registry serves it.
 * Text and image of each known element come from the named bean properties and follow their changes.
 */
package org.eclipse.wb.rcp.databinding;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.swt.graphics.Image;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class TreeObservableLabelProvider extends ObservableMapLabelProvider {

	private final IObservableMap textMap;
	private final IObservableMap imageMap;

	public TreeObservableLabelProvider(IObservableSet knownElements, Class<?> beanClass, String textProperty, String imageProperty) {
		this(maps(knownElements, beanClass, textProperty, imageProperty), textProperty != null, imageProperty != null);
	}

	private TreeObservableLabelProvider(IObservableMap[] maps, boolean hasText, boolean hasImage) {
		super(maps);
		textMap = hasText ? maps[0] : null;
		imageMap = hasImage ? maps[maps.length - 1] : null;
	}

	private static IObservableMap[] maps(IObservableSet knownElements, Class<?> beanClass, String textProperty, String imageProperty) {
		java.util.List<IObservableMap> maps = new java.util.ArrayList<>();
		if (textProperty != null) maps.add(BeanProperties.value(beanClass, textProperty).observeDetail(knownElements));
		if (imageProperty != null) maps.add(BeanProperties.value(beanClass, imageProperty).observeDetail(knownElements));
		return maps.toArray(new IObservableMap[0]);
	}

	@Override
	public String getText(Object element) {
		if (textMap == null) return element == null ? "" : element.toString();
		Object value = textMap.get(element);
		return value == null ? "" : value.toString();
	}

	@Override
	public Image getImage(Object element) {
		return imageMap == null ? null : (Image) imageMap.get(element);
	}
}
