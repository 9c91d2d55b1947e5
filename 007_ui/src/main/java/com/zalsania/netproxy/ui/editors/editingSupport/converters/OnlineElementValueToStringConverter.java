package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

/**
 * Convert a ElementValue object to string using the specified number format.
 * 
 */
public class OnlineElementValueToStringConverter extends ElementValueToStringConverter {

	/**
	 * @param format
	 *            {@link EditorNumberFormat} used to convert ElementValue to
	 *            string.
	 */
	public OnlineElementValueToStringConverter(EditorNumberFormat format) {
		super(format);
		// Replaces the item converter set by the super constructor. Only item formatting changes;
		// list and character handling are inherited.
		itemConverter = new OnlineElementValueItemToStringConverter(format);
	}

}
