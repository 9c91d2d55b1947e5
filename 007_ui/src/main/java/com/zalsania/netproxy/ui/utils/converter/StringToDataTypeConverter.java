/*
 * Reverses DataTypeToStringConverter by searching the inherited table for the entry whose name
 * equals the given text. It returns that entry's DataType, or null when no name matches.
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.application.library.DataType;

import java.util.Map;

public class StringToDataTypeConverter extends DataTypeToStringConverter {

	public StringToDataTypeConverter() {
		super (String.class, DataType.class);
	}
	
	@Override
	public Object convert(Object fromObject) {
		String strDataType = (String)fromObject;
	    // This is a linear scan. The names are distinct, so the map's iteration order cannot
	    // change the result; a null input matches nothing and returns null.
	    for(Map.Entry<DataType<?>, String> entry : dataTypeStrings.entrySet())
	    {
	    	if(entry.getValue().equals(strDataType))
	    	{
	    		return entry.getKey();
	    	}
	    }
	    return null;
	}
}
