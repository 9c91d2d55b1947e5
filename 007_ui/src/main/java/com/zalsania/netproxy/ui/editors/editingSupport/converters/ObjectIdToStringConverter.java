package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts an object id to eight uppercase hex digits, e.g. 255 gives "0x000000FF" (as the
 * object editor's title shows it); anything else becomes an empty string.
 */
public class ObjectIdToStringConverter extends Converter {

	public ObjectIdToStringConverter() {
		super(Long.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		if (!(fromObject instanceof Number))
			return ""; //$NON-NLS-1$
		return String.format("0x%08X", ((Number) fromObject).longValue()); //$NON-NLS-1$
	}

}
