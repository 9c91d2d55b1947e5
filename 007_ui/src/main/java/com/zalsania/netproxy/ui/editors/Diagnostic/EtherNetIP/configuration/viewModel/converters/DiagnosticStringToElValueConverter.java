/*
 * Parses text into a WORD element value, handing the actual parsing to an item converter set up
 * for WORD in hex format. It is the inverse of the value-to-string converter.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueItemConverter;

import org.eclipse.core.databinding.conversion.Converter;

/** Converts a Hexadecimal String to an ElementValue */
public class DiagnosticStringToElValueConverter extends Converter
{
	/**
	 * One item converter is shared by every call on this instance.
	 */
	private StringToElementValueItemConverter itemConverter = new StringToElementValueItemConverter(DataType.TYPE_WORD,
			EditorNumberFormat.Hex);

	public DiagnosticStringToElValueConverter()
	{
		super(String.class, ElementValue.class);
	}

	@Override
	public Object convert(Object fromObject)
	{
		String text = (String) fromObject;
		if (text == null || text.isEmpty())
		{
			// Null or empty text yields null instead of a value.
			return null;
		}

		// A WORD value, created with a count argument of 1.
		ElementValue ret = new ElementValue(DataType.TYPE_WORD, 1);
		Object[] valueArray = ret.getValue();
		for (int i = 0; i < valueArray.length; i++)
		{
			// Each slot of the array from getValue receives the result of converting the whole
			// text. Which inputs are accepted, for example a "0x" prefix, is up to the item
			// converter.
			valueArray[i] = itemConverter.convert(text);
		}

		return ret;
	}

}
