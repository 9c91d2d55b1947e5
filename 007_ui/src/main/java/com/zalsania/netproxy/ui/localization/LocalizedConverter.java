package com.zalsania.netproxy.ui.localization;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.osgi.util.NLS;

/**
 * Simple converter between type values and localized strings. It keeps
 * conversion map.
 * 
 * @param <T> type for conversion
 */
public class LocalizedConverter<T> extends Converter {

	protected final Class<T> type;
	protected final Class<? extends NLS> messages;

	/**
	 * The two maps are kept as inverses. If two keys localize to the same string, the string map
	 * keeps whichever entry was iterated last, and HashMap order is unspecified.
	 */
	private final Map<String, T> stringToTypeMap = new HashMap<String, T>();
	private final Map<T, String> typeToStringMap = new HashMap<T, String>();

	/**
	 * Creates converter with localized value strings looked up in the
	 * messages class
	 * 
	 * @param type type for conversion
	 * @param values map of {type-&gt;message key} values to localize
	 * @param messages usually instance of messages class for type, e.g ModbusMessages
	 */
	public LocalizedConverter(Class<T> type, Class<? extends NLS> messages, Map<T, String> values) {
		// No from or to types are declared; convert checks the input type itself.
		super(null, null);
		this.type = type;
		this.messages = messages;
		initializeValues(values);
	}

	/**
	 * Initialize localized values
	 * 
	 * @param values
	 *            map of {type-&gt;message key} values to localize
	 */
	private void initializeValues(Map<T, String> values) {
		for(Map.Entry<T, String> value : values.entrySet()){
			T object = value.getKey();
			String string = getLocalizedString(value.getValue());
			stringToTypeMap.put(string, object);
			typeToStringMap.put(object, string);
		}
	}
	
	/**
	 * {@inheritDoc} If {@code fromObject} is string, the result will be type object
	 * representation, otherwise the result object string representation will be
	 * returned, if {@code fromObject} is type object or null.
	 * 
	 */
	@Override
	public Object convert(Object fromObject) {
		if (fromObject instanceof String) {
			return typeFromString((String) fromObject);
		} else if (fromObject == null) {
			// A null input looks up the null key, which HashMap allows. It yields a string only if
			// the values map had a null entry, otherwise null.
			return typeToString(null);
		} else if (type.isInstance(fromObject)) {
			return typeToString((T) fromObject);
		} else {
			// Objects that are neither strings nor of the converter type convert to null.
			return null;
		}
	}

	/**
	 * Converts string to type representation
	 * 
	 * @param string
	 *            to convert
	 * @return type representation of string
	 */
	private T typeFromString(String string) {
		return stringToTypeMap.get(string);
	}

	/**
	 * Converts type to string representation
	 * 
	 * @param object type object to convert
	 * @return string representation of type object
	 */
	private String typeToString(T object) {
		return typeToStringMap.get(object);
	}

	/**
	 * Gets a localized string by given {@code key}. Key must be a field of loaded
	 * messages. If not, unknown field will be presented.
	 * 
	 * @param key to get the localized string from
	 * @return on success - localized string,on error - unknown field
	 */
	private String getLocalizedString(String key) {
		try {
			Field field = messages.getDeclaredField(key);
			// This reads a static field of the messages class, which NLS has filled from the
			// properties file. A missing or inaccessible field gives "!KEY!", so the gap shows in
			// the UI instead of failing.
			return (String) field.get(null);
		} catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
			return "!" + key + "!";
		}
	}

}
