package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;

public class TypeStringConstructor
{

	private static DataTypeToStringConverter converter = new DataTypeToStringConverter();
	
	/**
	 * Creates a useable string representation for the given DataType and
	 * it's corresponding array value.
	 * @param type DataType value
	 * @param count Array value as integer
	 * @return string combined of simple built in datatypes
	 */
	public static String createTypeString(DataType<?> type, int count)
	{
		// A count of exactly 1 gives the bare type name. Any other count, including 0, is
		// appended, e.g. count 4 gives "<name> [4]".
		if (count == 1)
		{
			return (String) converter.convert(type);
		}
		else
		{
			return String.format("%s [%d]", converter.convert(type), count); //$NON-NLS-1$
		}
	}
}
