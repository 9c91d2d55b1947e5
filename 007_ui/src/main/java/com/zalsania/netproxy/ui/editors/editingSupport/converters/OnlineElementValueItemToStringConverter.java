package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.text.DecimalFormat;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convert a Object to string value based on the specified number format.
 * 
 */

public class OnlineElementValueItemToStringConverter extends Converter {
	private EditorNumberFormat format;

	/**
	 * @param format
	 *            number format used to convert item to string.
	 */
	public OnlineElementValueItemToStringConverter(EditorNumberFormat format) {
		super(Object.class, String.class);
		this.format = format;
	}

	@Override
	public Object convert(Object fromObject) {
		// decimal representation
		if (format == EditorNumberFormat.Dec) {
			// real numbers
			if ((fromObject instanceof Float) || (fromObject instanceof Double)) {
				// Scientific pattern with at most three integer digits. This gives exponents in
				// multiples of three and up to four fraction digits. The local variable shadows
				// the field.
				DecimalFormat format = new DecimalFormat("#.####E0");
				format.setMaximumIntegerDigits(3);
				// Strips a zero exponent, so 1.5 shows as "1.5" rather than "1.5E0".
				return format.format(fromObject).replaceAll("E0", "");
			} else {
				// ints or chars
				return fromObject.toString();
			}

		} else {
			// hex representation
			// real numbers
			if (fromObject instanceof Float) {
				return String.format("0x%X", Float.floatToIntBits((Float) fromObject));

			} else if (fromObject instanceof Double) {
				return String.format("0x%X", Double.doubleToLongBits((Double) fromObject));

			} else {
				// int and chars
				return String.format("0x%X", fromObject);
			}
		}

	}
}
