/*
 * Lets a core object-definition validator check names typed in an input dialog. The text goes to
 * validateName unchanged. A failing result becomes its error message, and success gives null,
 * which the dialog takes as valid.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import org.eclipse.jface.dialogs.IInputValidator;

public class ObjectNameValidator implements IInputValidator {
    private IObjectDefinitionValidator validator;

    public ObjectNameValidator(IObjectDefinitionValidator validator) {
        this.validator = validator;
    }

    @Override
    public String isValid(String newText) {
        ValidationResult vr = validator.validateName(newText);
        if (vr.hasError()) {
            // Only the error held in the result is turned into text, so the dialog shows one
            // message at a time.
            return ValidationMessages.getErrorString(vr.getError());
        }
        return null;
    }

}
