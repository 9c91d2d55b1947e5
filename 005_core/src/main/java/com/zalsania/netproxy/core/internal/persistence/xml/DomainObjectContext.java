/*
 * Holds what DTO builders need when turning loaded DTOs back into domain objects: loaders keyed by
 * the type whose references they resolve, and named properties. Both maps are filled only in the
 * constructors. They are read through two lookup methods that throw XmlMarshallerException instead
 * of returning null. NO_CONTEXT is a shared empty instance used as the default.
 */
package com.zalsania.netproxy.core.internal.persistence.xml;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Contains the context that is needed by domain objects to save and load data.
 */
public class DomainObjectContext {

	/**
	 * Has no loaders or properties, so every lookup on it throws.
	 */
	public static final DomainObjectContext NO_CONTEXT = new DomainObjectContext();

	private final Map<Class<?>, DomainObjectLoader<?>> loaders = new HashMap<>();
	private final Map<String, Object> properties = new HashMap<>();

	public DomainObjectContext(DomainObjectLoader<?>... loaders) {

		for (DomainObjectLoader<?> loader : Validate.noNullElements(loaders)) {
			// Keyed by loader.getType(), so a second loader for the same type replaces the first.
			// A null array or element fails in Validate.
			this.loaders.put(loader.getType(), loader);
		}
	}

	public DomainObjectContext(Map<String, Object> properties) {
		// The entries are copied, so later changes to the caller's map are not seen.
		this.properties.putAll(properties);
	}

	public DomainObjectContext(Map<String, Object> properties, DomainObjectLoader<?>... loaders) {

		this.properties.putAll(properties);

		for (DomainObjectLoader<?> loader : Validate.noNullElements(loaders)) {
			this.loaders.put(loader.getType(), loader);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> DomainObjectLoader<T> getLoader(Class<T> objectType) {

		if (!loaders.containsKey(objectType)) {
			// Lookup is by exact Class key, so a loader registered for a supertype is not found
			// for a subtype.
			throw new XmlMarshallerException(String.format("No loader found for type '%s'.", objectType.getSimpleName()));
		}

		return (DomainObjectLoader<T>) loaders.get(objectType);
	}

	public <T> T getProperty(String propertyKey, Class<T> propertyType) {

		if (!properties.containsKey(propertyKey)) {
			throw new XmlMarshallerException(String.format("Property '%s' not found.", propertyKey));
		}

		Object propertyValue = properties.get(propertyKey);

		// Subtypes pass the check: a stored Integer is returned when Number is requested, but not
		// when String is requested.
		if (!propertyType.isAssignableFrom(propertyValue.getClass())) {
			throw new XmlMarshallerException(String.format("Property '%s' has a different type. Expected '%s' but was '%s'.", propertyKey, propertyType.getSimpleName(),
			        propertyValue.getClass().getSimpleName()));
		}

		return propertyType.cast(propertyValue);
	}
}
