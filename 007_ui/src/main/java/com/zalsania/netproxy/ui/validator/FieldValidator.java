/*
 * Base for data-binding validators: validate passes every value unchanged to the package-private
 * doValidate that subclasses implement.
 */
package com.zalsania.netproxy.ui.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;

public abstract class FieldValidator implements IValidator {
	@Override
	public IStatus validate(Object value) {
		return doValidate(value);
	}

	abstract IStatus doValidate(Object value);
}
