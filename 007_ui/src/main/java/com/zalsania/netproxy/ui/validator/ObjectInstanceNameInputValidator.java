package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.ui.dialogs.UiMessages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validate the user input from {@link InputDialog} for the name of a new object instance.
 * 
 * 
 */
public class ObjectInstanceNameInputValidator implements IInputValidator {

    @Override
    public String isValid(String newText) {
        // Names of only spaces are reported as empty; the trimmed text is not passed back to the
        // dialog.
        newText = newText.trim();
        if (newText == null || newText.length() == 0) {
            return UiMessages.NEW_OBJECTINSTANCE_EMPTY_NAME_ERROR;
        }
        return null;
    }

}
