/*
 * Converts an exact Priority constant name to that constant. Unknown names throw
 * IllegalArgumentException, and non-strings give null.
 */
package com.zalsania.common.report.wizard;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToPriority extends Converter {

	public StringToPriority() {
		super(String.class, Priority.class);
	}

	@Override
	public Object convert(Object obj) {
		if (obj instanceof String) return Priority.valueOf((String) obj);
		return null;
	}
}
