/*
 * Checks that a device name is not empty, both for data binding, where it returns an IStatus, and
 * for input dialogs, where it returns a message or null. Neither check trims, so a name of only
 * spaces passes.
 */
package com.zalsania.netproxy.ui.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IInputValidator;

public class DeviceNameValidator implements IValidator, IInputValidator {

    @Override
    public IStatus validate(Object value) {

        if (value instanceof String) {
            String devName = (String) value;
            if (!devName.isEmpty()) {
                return Status.OK_STATUS;
            }
        }
        // Any value that is not a String, null included, fails the same way as an empty string.
        return new Status(IStatus.ERROR, "com.zalsania.netproxy.ui", ValidationMessages.DEVICE_NAME_REQUIRED);
    }

    @Override
    public String isValid(String devName) {
        if (!devName.isEmpty()) {
            return null;
        }
        return ValidationMessages.DEVICE_NAME_REQUIRED;
    }
}
