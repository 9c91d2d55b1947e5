package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.DataType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is used to validate the input of the field during data binding for string elements
 *
 */
public class ElementDVStringValidator implements IValidator {

	private DataType<?> type;
	private int size;

	/**
	 * Create a new instance of the class with data type and array size
	 *
	 * @param type
	 *            the data type of the element
	 * @param size
	 *            the size of the element
	 */
	public ElementDVStringValidator(DataType<?> type, int size) {
		this.type = type;
		this.size = size;
	}

	@Override
	public IStatus validate(Object value) {

		// If the value is not a string
		if (!(value instanceof String)) {
			System.out.println("validate error"); //$NON-NLS-1$
			return ValidationStatus.error("not a string"); //$NON-NLS-1$
		} else {
			// If the value is a char
			if (type.getValueClass() == Character.class) {
				// For Character types the limit counts the string's chars, so up to size
				// characters pass and an empty string is accepted.
				if (((String) value).length() > size) {
					System.out.println("validate error"); //$NON-NLS-1$
					return ValidationStatus.error("string too long"); //$NON-NLS-1$
				} else {
					return Status.OK_STATUS;
				}
			} else {
				// Check string format
				String s = (String) value;
				// split drops trailing empty strings, so "1,2," gives two entries and fails the
				// count check when size is 3.
				String[] c = s.split(","); //$NON-NLS-1$
				// Check if the count of the values is equal to the size
				if (c.length != size) {
					System.out.println("validate error"); //$NON-NLS-1$
					return ValidationStatus.error("Wrong elements count"); //$NON-NLS-1$
				}
				// Check single values
				try {
					// Each entry must be accepted by the value class's String constructor, e.g.
					// Integer("12"). A parse failure in that constructor arrives wrapped in
					// InvocationTargetException and is reported as "Wrong format".
					Constructor<?> constuctor = type.getValueClass().getConstructor(String.class);
					for (String entry : c) {
						constuctor.newInstance(entry);
					}
				} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
						| IllegalArgumentException | InvocationTargetException e) {
					System.out.println("validate error"); //$NON-NLS-1$
					return ValidationStatus.error("Wrong format"); //$NON-NLS-1$
				}
				// All ok
				return Status.OK_STATUS;
			}
		}
	}
}
