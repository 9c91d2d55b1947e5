/*
 * Renders an ElementValue's array as text, with the type of the first entry deciding the mode:
 * characters become a string and any other values are joined with ';'. An empty array gives an
 * empty string.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class ElementValueToStringConverter implements ISimpleConverter<ElementValue, String> {

	private static final Character SEPARATOR = ';';

	@Override
	public String convert(ElementValue from) {
		Object[] fromArray = from.getValue();
		if (fromArray.length == 0) {
			return "";
		} else if (fromArray[0] instanceof Character) {
			return convertCharacters(fromArray);
		} else {
			return convertNumbers(fromArray);
		}
	}

	private String convertCharacters(Object[] fromArray) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : fromArray) {
			// A NUL ends the text, so 'a', 'b', '\0', 'c' gives "ab".
			if (((Character) obj).equals('\0')) {
				break;
			}
			sb.append(obj);
		}
		return sb.toString();
	}

	private String convertNumbers(Object[] fromArray) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : fromArray) {
			// For 1, 2, 3 this builds "1;2;3;", and the trailing separator is then cut to give
			// "1;2;3".
			sb.append(obj + SEPARATOR.toString());
		}

		// remove the latest separator
		if (sb.length() > 1)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}

}
