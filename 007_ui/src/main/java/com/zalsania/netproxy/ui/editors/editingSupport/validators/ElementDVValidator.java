package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Validator for data binding element values. It checks the value.
 *
 */
public class ElementDVValidator implements IValidator {
	private DataType<?> type;
	private int size;

	/**
	 * Create a new instance of the class with data type and array size.
	 *
	 * @param type
	 *            This is the type of data that the element stores (String,
	 *            Integer, Char, etc.)
	 * @param size
	 *            The size of the element
	 */
	public ElementDVValidator(DataType<?> type, int size) {
		this.type = type;
		this.size = size;
	}

	@Override
	public IStatus validate(Object value) {
		if (!(value instanceof ElementValue)) {
			return ValidationStatus.error("not an element value"); //$NON-NLS-1$
		}
		Object[] arr = ((ElementValue) value).getValue();
		// The array must hold exactly size entries. Each entry is then checked by the type, and
		// the first invalid index is reported.
		if (arr.length != size) {
			return ValidationStatus.error("Wrong elements count"); //$NON-NLS-1$
		}
		for (int i = 0; i < arr.length; i++) {
			Object o = arr[i];
			// The raw cast lets an arbitrary Object be passed to isValidValue despite the wildcard
			// type parameter.
			if (!((DataType) type).isValidValue(o)) {
				System.out.println("not a valid value"); //$NON-NLS-1$
				return ValidationStatus.error(String.format("The value at index %d is invalid.", i)); //$NON-NLS-1$
			}
		}
		return Status.OK_STATUS;
	}
}
