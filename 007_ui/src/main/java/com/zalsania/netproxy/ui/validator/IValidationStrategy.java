/*
 * Callbacks that turn a validation result, either success or a specific error, into a status.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IValidationError;

import org.eclipse.core.runtime.IStatus;

public interface IValidationStrategy {

    IStatus onValidationOk();

    IStatus onValidationError(IValidationError error);
}
