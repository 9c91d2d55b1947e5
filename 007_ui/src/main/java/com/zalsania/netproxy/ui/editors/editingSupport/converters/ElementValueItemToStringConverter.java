package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.text.DecimalFormat;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convert a ElementValueItem to string value based on the specified number format.
 * 
 */

public class ElementValueItemToStringConverter extends Converter {
	private EditorNumberFormat format;

	/**
	 * @param format
	 *            number format used to convert item to string.
	 */
	public ElementValueItemToStringConverter(EditorNumberFormat format) {
		super(Object.class, String.class);
		this.format = format;
	}

	/**
	 * Renders one value for the editor. Reals use the default locale's decimal separator, which
	 * the parser expects when reading text back.
	 */
	@Override
	public Object convert(Object fromObject) {
		// decimal representation
		if (format == EditorNumberFormat.Dec) {
			// real numbers
			if ((fromObject instanceof Float) || (fromObject instanceof Double)) {
				DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
				// At least two fraction digits, so 1.0 shows as "1.00". Grouping is off because
				// the parser rejects thousands separators.
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(340);
				df.setGroupingUsed(false);
				// A Float goes through its own toString, so 0.1f prints "0.10" rather than the
				// exact binary expansion.
				return df.format(new Double(fromObject.toString()));
			} else {
				// ints or chars

				return fromObject.toString();
			}

		} else {
			// hex representation
			// real numbers
			if (fromObject instanceof Float) {
				// Hex shows the raw IEEE bits, for example 1.0f gives 0x3F800000.
				return String.format("0x%X", Float.floatToIntBits((Float) fromObject));

			} else if (fromObject instanceof Double) {
				// For example, 1.0 gives 0x3FF0000000000000.
				return String.format("0x%X", Double.doubleToLongBits((Double) fromObject));

			} else {
				// int and chars
				return String.format("0x%X", fromObject);

			}
		}

	}
}
