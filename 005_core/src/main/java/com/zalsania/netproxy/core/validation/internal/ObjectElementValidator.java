/*
 * Validates an object element's variable name and display name, and checks that each is unique
 * among the elements of its object definition. Each uniqueness check also writes a fresh error or
 * OK onto every other element of that definition, so validating one element refreshes the state of
 * its siblings. validate collects both results in a map, and isValid only asks whether that map is
 * empty.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.validation.IObjectElementValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.util.HashMap;
import java.util.Map;

public class ObjectElementValidator implements IObjectElementValidator {  
    
    @Override
    public ValidationResult validateVariableName(String variableName, IObjectElement element) {
        ValidationResult result = ValidationResult.OK;
        // Compares every element with every other by identity, using their stored variable names
        // rather than the argument. Example: x and y are both named a and z is named b. Validating
        // x returns a duplicate error, marks y as duplicate and sets z to OK.
        for(IObjectElement elemOut : element.getObjectDefinition().getElements()) {
            ValidationResult tempResult = ValidationResult.OK;
            for(IObjectElement elemIn : element.getObjectDefinition().getElements()) {
                if(elemIn != elemOut && elemIn.getVariableName().equals(elemOut.getVariableName())) {
                    tempResult = new ValidationResult(ElementVariableNameError.ELEMENT_VARNAME_DUPLICATE);
                }
            }
            if(elemOut == element) {
                result = tempResult;
            }
            else {
                elemOut.setVariableNameError(tempResult);
            }

        }
        // The pattern result replaces any duplicate result. The lookahead needs a first character
        // that is not a digit, and matches() needs the whole name to be ASCII letters, digits or
        // underscore. So the empty string and "1a" fail, while "_a1" passes.
        if (!variableName.matches("(?=^\\D)([a-zA-Z0-9_]*)")) {
            result = new ValidationResult(ElementVariableNameError.ELEMENT_VARNAME_INVALID);
        }
        return result;
    }
    @Override
    public ValidationResult validateName(String name, IObjectElement element) {
        ValidationResult result = ValidationResult.OK;
        for(IObjectElement elemOut : element.getObjectDefinition().getElements()) {
            ValidationResult tempResult = ValidationResult.OK;
            for(IObjectElement elemIn : element.getObjectDefinition().getElements()) {
                if(elemIn != elemOut && elemIn.getName().equals(elemOut.getName())) {
                    tempResult = new ValidationResult(ElementNameError.ELEMENT_NAME_DUPLICATE);
                }
            }
            if(elemOut == element) {
                result = tempResult;
            }
            else {
                elemOut.setNameError(tempResult);
            }

        }
        // An empty name is reported only when there is no duplicate, so the duplicate error takes
        // priority.
        if(result == ValidationResult.OK && name.isEmpty())
            result = new ValidationResult(ElementNameError.ELEMENT_NAME_INVALID);
        
        return result;
    }
    
    @Override
    public Map<String, ObjectElementError> validate(IObjectElement objectElement) {
        ValidationResult validationResult = null;
        Map<String, ObjectElementError> errors = new HashMap<>();

        validationResult = validateVariableName(objectElement.getVariableName(), objectElement);
        // The cast needs each error produced here to be an ObjectElementError.
        if (validationResult.hasError())
            errors.put("variableName", (ObjectElementError) validationResult.getError());
        
        validationResult = validateName(objectElement.getName(), objectElement);
        if (validationResult.hasError())
            errors.put("name", (ObjectElementError) validationResult.getError());
        
        return errors;
    }

    @Override
    public boolean isValid(IObjectElement object) {
        Map<String, ObjectElementError> res = validate(object);
        return res.isEmpty();
    }

}
