/*
 * Turns an ElementValue into editor text. Character arrays become a plain string cut at the first
 * NUL; other arrays become items joined by semicolons. Each numeric item is formatted by
 * itemConverter, which a subclass may replace after construction to change the number formatting.
 */
package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convert a ElementValue object to string using the specified number format.
 * 
 */

public class ElementValueToStringConverter extends Converter {

	private static final Character SEPARATOR = (char) 0x3B; // ';'
	protected Converter itemConverter;

	/**
	 * @param format
	 *            {@link EditorNumberFormat} used to convert ElementValue to
	 *            string.
	 */
	public ElementValueToStringConverter(EditorNumberFormat format) {
		super(ElementValue.class, String.class);
		itemConverter = new ElementValueItemToStringConverter(format);
	}

	@Override
	public Object convert(Object fromObject) {
		if (fromObject == null)
			return "";

		ElementValue from = (ElementValue) fromObject;
		Object[] fromArray = from.getValue();

		if (fromArray.length == 0)
			return "";

		// The type of the first item decides the path for the whole array.
		if (fromArray[0] instanceof Character) {
			return convertCharacters(fromArray);
		} else {
			return convertNumbers(fromArray);
		}
	}

	private Object convertCharacters(Object[] fromArray) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : fromArray) {
			// A NUL character ends the text, so anything after it is dropped.
			if (((Character) obj).equals((char) 0x00))
				break;

			sb.append(obj);
		}

		return sb.toString();
	}

	private Object convertNumbers(Object[] fromArray) {
		StringBuilder sb = new StringBuilder();

		for (Object obj : fromArray)
			sb.append(itemConverter.convert(obj) + SEPARATOR.toString());

		// Removes the separator left after the last item, e.g. items 1 and 2 give "1;2;" and then
		// "1;2".
		if (sb.length() > 1)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}

}
