/*
 * Parses editor text into a new ElementValue of a fixed type and item count. Character types copy
 * the text one character at a time. Other types split on ';' and hand each piece to a
 * StringToElementValueItemConverter, returning null as soon as the piece count or any single piece
 * is wrong.
 */
package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts string to ElementValue object
 * based on number format. Character data is taken as is,
 * numeric items are separated by ';'.
 * 
 */
public class StringToElementValueConverter extends Converter {

	private DataType<?> type;
	private int count;
	private static final Character SEPARATOR = (char) 0x3B;

	private StringToElementValueItemConverter itemConverter;

	public StringToElementValueConverter(DataType<?> type, int count, EditorNumberFormat format) {
		super(String.class, ElementValue.class);
		this.type = type;
		this.count = count;

		// Only non-character types get an item converter; character input never uses it.
		if (this.type != DataType.TYPE_CHAR) {
			itemConverter = new StringToElementValueItemConverter(type, format);
		}
	}

	@Override
	public Object convert(Object fromObject) {
		if (type == DataType.TYPE_CHAR)
			return characterCovert((String) fromObject);
		else
			return numberConvert((String) fromObject);
	}

	private Object characterCovert(String from) {
		String trimmedFrom = from;

		char[] charArray = trimmedFrom.toCharArray();

		ElementValue ret = new ElementValue((DataType) type, count);
		Object[] valueArray = ret.getValue();

		// Text longer than count is cut off, and shorter text leaves the remaining slots as the
		// new ElementValue created them.
		for (int i = 0; i < charArray.length && i < valueArray.length; i++) {
			valueArray[i] = charArray[i];
		}

		return ret;
	}

	private Object numberConvert(String from) {
		// The -1 limit keeps trailing empty pieces, so with count 3 the text "1;2;" yields three
		// pieces and passes the count check, the last piece being empty.
		String[] strings = from.split(SEPARATOR.toString(), -1);
		if (strings.length != count) {
			return null;
		}

		ElementValue ret = new ElementValue((DataType) type, count);
		Object[] valueArray = ret.getValue();

		for (int i = 0; i < valueArray.length; i++) {
			Object item = itemConverter.convert(strings[i]);
			if (item == null) {
				return null;
			}
			valueArray[i] = item;
		}

		return ret;
	}

}
