package com.zalsania.netproxy.ui.localization;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.osgi.util.NLS;

/**
 * Restricted converter for enumerations values.
 * 
 */
public class LocalizedEnumConverter<T extends Enum<T>> extends Converter {

	/**
	 * Converter options, which customize result converter.
	 * 
	 * Property {@code nullValue} allows to set handling for null values.
	 * {@code messagesPrefix} allows to add prefix to every name. It can be
	 * particularly useful, for example when the list controls {@code spy}
	 * transfer direction and we want to combine both lists in same messages
	 * properties. So the {@code nullValue} might be "none".
	 * 
	 */
	public static class ConverterOptions {
		/**
		 * Prefix to name of all enumeration items
		 */
		public String messagesPrefix = "";

		/**
		 * Message name (combined with {@code messagesPrefix}) used for the
		 * {@code null} object
		 */
		public String nullValue;
	}

	private final Class<T> enumeration;
	private final ConverterOptions options;
	private final LocalizedConverter<T> converter;

	/**
	 * Constructor with default values, means no special null constant and no
	 * prefixes
	 * 
	 * @param enumeration
	 *            type of enumeration
	 * @param messages
	 *            type of messages for enumeration
	 */
	public LocalizedEnumConverter(Class<T> enumeration, Class<? extends NLS> messages) {
		// The default options have an empty prefix and no null entry, so converting null yields
		// null.
		this(enumeration, messages, new ConverterOptions());
	}

	/**
	 * Constructor with custom options
	 * 
	 * @param enumeration
	 *            type of enumeration
	 * @param messages
	 *            type of messages for enumeration
	 * @param options
	 *            custom converter options
	 */
	public LocalizedEnumConverter(Class<T> enumeration, Class<? extends NLS> messages, ConverterOptions options) {
		super(null, null);
		this.enumeration = enumeration;
		this.options = options;
		// getEnumerationValues reads options, so options must be assigned before this line.
		converter = new LocalizedConverter<>(enumeration, messages, getEnumerationValues());
	}

	/**
	 * {@inheritDoc} If {@code fromObject} is string, the result will be
	 * enumeration object representation, otherwise the result object string
	 * representation will be returned.
	 * 
	 */
	@Override
	public Object convert(Object fromObject) {
		return converter.convert(fromObject);
	}

	/**
	 * Gets map from enumeration: {enumeration value-&gt;string message name}
	 * 
	 * @return map of enumeration values
	 */
	private Map<T, String> getEnumerationValues() {
		Map<T, String> values = new HashMap<T, String>();
		// messagesPrefix is a public field and may have been set to null, so null is treated as no
		// prefix.
		String prefix = (options.messagesPrefix != null ? options.messagesPrefix : "");
		// The null entry exists only when nullValue is set. For example, prefix "SPY_" with
		// nullValue "NONE" looks up the field "SPY_NONE".
		if (options.nullValue != null) {
			values.put(null, prefix + options.nullValue);
		}
		for (T enumValue : enumeration.getEnumConstants()) {
			// Each constant needs a field named prefix plus name(), e.g. "SPY_" + READ gives
			// "SPY_READ". A missing field shows as "!SPY_READ!".
			values.put(enumValue, prefix + enumValue.name());
		}
		return values;
	}

}
