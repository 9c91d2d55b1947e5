/*
 * Renders an element value as an uppercase hexadecimal string built from its first entry only.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters;

import com.zalsania.netproxy.core.application.library.ElementValue;

import org.eclipse.core.databinding.conversion.Converter;

/** Converts ElementValue to Hex String */
public class DiagnosticElValueToStringConverter extends Converter
{
	public DiagnosticElValueToStringConverter()
	{
		super(ElementValue.class, String.class);
	}

	@Override
	public Object convert(Object fromObject)
	{
		if (fromObject == null)
		{
			// Null input shows as an empty string.
			return ""; //$NON-NLS-1$
		}

		ElementValue from = (ElementValue) fromObject;

		Object[] fromArray = from.getValue();
		if (fromArray.length == 0)
		{
			// A value with no entries also shows as empty.
			return ""; //$NON-NLS-1$
		}
		Object firstValue = fromArray[0];
		// %04X pads to at least four digits: 26 gives "0x001A", and 74565 gives "0x12345". The
		// entry must be an integral type, or String.format throws
		// IllegalFormatConversionException.
		return String.format("0x%04X", firstValue); //$NON-NLS-1$
	}
}
