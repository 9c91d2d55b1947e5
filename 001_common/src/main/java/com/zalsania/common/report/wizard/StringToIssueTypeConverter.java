/*
 * Converts an exact IssueType constant name to that constant. Unknown names throw
 * IllegalArgumentException, and non-strings give null.
 */
package com.zalsania.common.report.wizard;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToIssueTypeConverter extends Converter {

	public StringToIssueTypeConverter() {
		super(String.class, IssueType.class);
	}

	@Override
	public Object convert(Object obj) {
		if (obj instanceof String) return IssueType.valueOf((String) obj);
		return null;
	}
}
