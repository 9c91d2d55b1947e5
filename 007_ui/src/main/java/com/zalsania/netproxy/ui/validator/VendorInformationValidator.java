/*
 * Validates one vendor-information field by dispatching on the property name it was built with.
 * The value is cast to String and passed to the matching method of the core validator. The result
 * is then turned into an IStatus by the injected strategy.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IVendorInformationValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VendorInformationValidator extends FieldValidator {

    private IVendorInformationValidator validator;
    private String propertyName;
    private IValidationStrategy strategy;

    public VendorInformationValidator(IVendorInformationValidator validator, String propertyName, IValidationStrategy strategy) {
        this.validator = validator;
        this.propertyName = propertyName;
        this.strategy = strategy;
    }

    @Override
    IStatus doValidate(Object value) {
        ValidationResult validationResult = null;
        
        // Property names must match these exact strings; any other name, for example
        // "vendorEmail", reaches the default branch and returns OK without calling the validator
        // or the strategy.
        switch (propertyName) {
        case "vendorName":
            validationResult = validator.validateName((String)value);
            break;
        case "vendorAddress":
            validationResult = validator.validateAddress((String)value);
            break;
        case "vendorPhone":
            validationResult = validator.validatePhone((String)value);
            break;
        case "vendorUrl":
            validationResult = validator.validateUrl((String)value);
            break;
        default:
            return Status.OK_STATUS;
        }

        if (validationResult.hasError()) {
            return strategy.onValidationError(validationResult.getError());
        } else {
            return strategy.onValidationOk();
        }
    }
}
