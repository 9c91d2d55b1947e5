package com.zalsania.netproxy.ui.utils.converter;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts an Integer to its string representation; anything else becomes an
 * empty string.
 */
public class IntegerToStringConverter extends Converter {

	public IntegerToStringConverter()
	{
		super (Integer.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		if (!(fromObject instanceof Integer))
			return ""; //$NON-NLS-1$
		return fromObject.toString();
	}

}
