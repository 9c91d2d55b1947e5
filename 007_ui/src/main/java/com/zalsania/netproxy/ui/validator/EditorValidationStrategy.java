/*
 * Reports validation results through a control decoration beside an editor field, showing the
 * error text on failure and hiding it on success.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IValidationError;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;

public class EditorValidationStrategy implements IValidationStrategy {
    private ControlDecoration decoration;

    public EditorValidationStrategy(ControlDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public IStatus onValidationOk() {
        decoration.hide();
        return Status.OK_STATUS;
    }

    @Override
    public IStatus onValidationError(IValidationError error) {
        // The decoration text is refreshed on every error, so it always shows the latest error.
        decoration.setDescriptionText(ValidationMessages.getErrorString(error));
        decoration.show();
        // OK is returned even on error, so the error appears only in the decoration.
        return Status.OK_STATUS;
    }

}
