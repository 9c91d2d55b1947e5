package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueItemConverter;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *  A validator that checks the value of a single input field.
 *
 */
public class ElementValueItemStringValidator implements IValidator {

	private StringToElementValueItemConverter converter;
	private DataType<?> type;

	/**
	 * Create a new instance of converter with type of data to be converted to.
	 * @param type to convert to
	 * @param numberFormat numberFormat
	 */
	public ElementValueItemStringValidator(DataType<?> type, EditorNumberFormat numberFormat) {
		converter = new StringToElementValueItemConverter(type, numberFormat);
		this.type = type;
	}

	@Override
	public IStatus validate(Object value) {
		if (!(value instanceof String)) {
			return ValidationStatus.error("Not a string."); //$NON-NLS-1$
		}

		// Validity is decided only by the converter: a null result is an error, and any non-null
		// result is OK.
		Object val = converter.convert(value);
		String format = "Invalid value."; //$NON-NLS-1$
		if (val == null) {
			// With a type the message names its min and max. Without one the generic "Invalid
			// value." is kept.
			if (type != null) {
				format = String.format("Value between %s and %s expected.", type.getMinValue().toString(), //$NON-NLS-1$
						type.getMaxValue().toString());
			}
		}

		return val != null ? Status.OK_STATUS : ValidationStatus.error(format);
	}

}
