/*
 * Maps validation outcomes to Eclipse statuses for wizards: success gives the shared OK status,
 * and an error gives an ERROR status carrying its localized message.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IValidationError;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WizardValidationStrategy implements IValidationStrategy {

    @Override
    public IStatus onValidationOk() {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus onValidationError(IValidationError error) {
        return new Status(Status.ERROR, "com.zalsania.netproxy.ui", ValidationMessages.getErrorString(error));
    }

}
