/*
 * Parses text into an ElementValue whose data type and count are fixed at construction. Character
 * types copy the string's characters directly; other types split the text on ';' and build each
 * entry with the value class's String constructor. A missing constructor or a rejected field is
 * logged and yields null.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StringToElementValueConverter implements ISimpleConverter<String, ElementValue> {
	public static final Character SEPARATOR = ';'; // separator between number
													// in array

	private DataType<?> type;
	private int count;

	private Logger logger = Logger.getLogger(getClass().getName());

	public StringToElementValueConverter(DataType<?> type, int count) {
		this.type = type;
		this.count = count;
	}

	@Override
	public ElementValue convert(String from) {
		if (type.getValueClass() == Character.class) {
			return characterConvert(from);
		} else {
			return numberConvert(from);
		}
	}

	private ElementValue characterConvert(String from) {
		char[] charArray = from.toCharArray();
		ElementValue ret = new ElementValue(type, count);
		Object[] valueArray = ret.getValue();
		// Stops at the shorter of the string and the value array, so "abc" into a two-slot array
		// gives 'a', 'b'.
		for (int i = 0; i < charArray.length && i < valueArray.length; i++) {
			valueArray[i] = charArray[i];
		}

		return ret;
	}

	public ElementValue numberConvert(String from) {
		// A limit of -1 keeps trailing empty fields, so "1;2;" yields three parts and the third
		// slot receives type.getValue().
		String[] strings = from.split(SEPARATOR.toString(), -1);
		ElementValue ret = new ElementValue(type, count);
		Object[] valueArray = ret.getValue();

		Constructor<?> constructor;
		try {
			constructor = type.getValueClass().getConstructor(String.class);
		} catch (NoSuchMethodException | SecurityException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			// Without a public String constructor nothing can be parsed.
			return null;
		}

		try {
			for (int i = 0; i < valueArray.length && i < strings.length; i++) {
				String str = strings[i].trim();
				// Blank fields and a lone "-" take type.getValue() instead of being parsed.
				if(str.isEmpty() || str.equals("-")) {
					valueArray[i] = type.getValue();
				} else {
					valueArray[i] = constructor.newInstance(strings[i].trim());
				}
			}
			return ret;
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			// One rejected field, such as "x" for Integer, discards the whole value.
			return null;
		}
	}
}
