package com.zalsania.netproxy.ui.utils.converter;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts a Long to its string representation; anything else becomes an
 * empty string.
 */
public class LongToStringConverter extends Converter {
  
	public LongToStringConverter()
	{
		super (Long.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		// Null and non-Long inputs yield an empty string, not null or an exception.
		if (!(fromObject instanceof Long))
			return ""; //$NON-NLS-1$
		return fromObject.toString();
	}

}
