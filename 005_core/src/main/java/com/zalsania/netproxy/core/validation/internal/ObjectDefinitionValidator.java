/*
 * Validates an object definition's id, name, typename and version, returning a ValidationResult
 * per field and, from validate, an error map keyed by field. The typename check also reads the
 * current project from the injected project manager. As a side effect it rewrites the typename
 * error of every other object in each model variant that holds the definition. isValid checks only
 * id, name and version, so it never changes other objects.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ObjectDefinitionValidator extends DefinitionValidatorBase implements IObjectDefinitionValidator {
    
    private INetProxyProjectManager projectManager;

    @Inject
    public ObjectDefinitionValidator(INetProxyProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public boolean isValid(IObjectDefinition object) {
        if (validateId(object.getId(), null).isOk() &&
                validateName(object.getName()).isOk() &&
                validateVersion(object.getVersion()).isOk())
            return true;
        return false;
    }
    
    @Override
    public ValidationResult validateId(Long id, ObjectIdRange rangeParam) {
        // A null range falls back to the customer range, and both bounds are inclusive.
        ObjectIdRange range = (rangeParam != null) ? rangeParam : ObjectIdRange.CUSTOMER;
        if (id == null)
            return new ValidationResult(ObjectIdError.OBJECT_ID_REQUIRED);
        if (id == null || id < range.getMinId() || id > range.getMaxId())
            return new ValidationResult(ObjectIdError.OBJECT_ID_RESERVED);
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateName(String name) {
        if (name == null || name.isEmpty())
            return new ValidationResult(ObjectNameError.OBJECT_NAME_REQUIRED);
        if (name.length() < 3)
            return new ValidationResult(ObjectNameError.OBJECT_NAME_TOO_SHORT);
        if (name.length() > 50)
            return new ValidationResult(ObjectNameError.OBJECT_NAME_TOO_LONG);
        
        // Each character must pass isAllowedNameCharacter, and the first one that fails ends the
        // loop. The length limits before it count chars, from 3 to 50 inclusive.
        for (char c : name.toCharArray()) {
            if (!isAllowedNameCharacter(c))
                return new ValidationResult(ObjectNameError.OBJECT_NAME_ILLEGAL_CHARS);
        }

        return ValidationResult.OK;
    }

    @Override
    public ValidationResult validateTypeName(String name, IObjectDefinition objectDefinition) {
        if (name == null || name.isEmpty())
            return new ValidationResult(ObjectTypeNameError.OBJECT_TYPENAME_REQUIRED);

        for (char c : name.toCharArray()) {
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits. Underscore is
            // the only other allowed character, so "a-b" fails here.
            if(!Character.isLetterOrDigit(c) && c != '_')
                return new ValidationResult(ObjectTypeNameError.OBJECT_TYPENAME_ILLEGAL_CHARS);
        }

        // Runs after the character loop, so "2abc" passes the loop and is rejected here.
        if(Character.isDigit(name.toCharArray()[0]))
            return new ValidationResult(ObjectTypeNameError.OBJECT_TYPENAME_CANNOT_BEGIN_DIGIT);

        ValidationResult result = ValidationResult.OK;
        // Uniqueness is checked per model variant, against objectDefinition's stored typename
        // rather than the name argument, so the definition should already hold the value being
        // checked. Example: a variant holds A and B named Pump and C named Valve. Validating A
        // returns an exists error and marks B as exists, while C is compared with every other
        // object and reset to OK.
        for(IModelVariant modelVariant : projectManager.getProject().getAppModel().getModelVariants()) {
            // contains compares definitions with equals, while the loops below compare by identity
            // with !=.
            if(Arrays.asList(modelVariant.getObjects()).contains(objectDefinition)) {
                for(IObjectDefinition obj : modelVariant.getObjects()) {
                    if(obj != objectDefinition) {
                        if(obj.getTypename().equals(objectDefinition.getTypename())) {
                            result = new ValidationResult(ObjectTypeNameError.OBJECT_TYPENAME_EXIST);
                            obj.setTypeNameError(result);
                        }
                        else {
                            // Objects that do not clash with the checked definition still have
                            // their error recomputed against the whole variant, so a former clash
                            // partner is cleared once the names differ.
                            ValidationResult temp = ValidationResult.OK;
                            for(IObjectDefinition objIn : modelVariant.getObjects()) {
                                if(objIn != obj && obj.getTypename().equals(objIn.getTypename())) {
                                    temp = new ValidationResult(ObjectTypeNameError.OBJECT_TYPENAME_EXIST);
                                }
                            }
                            obj.setTypeNameError(temp);
                        }
                    }
                } 
            }
        }
        return result;
    }

    @Override
    public ValidationResult validateVersion(String version) {
        // Every version is accepted.
        return ValidationResult.OK;
    }

    /**
     * Runs all four checks, including the typename check with its side effects on other objects;
     * the keys are id, name, typename and version.
     */
    @Override
    public Map<String, IValidationError> validate(IObjectDefinition objectDefinition) {
        ValidationResult validationResult = null;
        Map<String, IValidationError> errors = new HashMap<>();
        
        validationResult = validateId(objectDefinition.getId(), null);
        if (validationResult.hasError())
            errors.put("id", validationResult.getError());
        
        validationResult = validateName(objectDefinition.getName());
        if (validationResult.hasError())
            errors.put("name", validationResult.getError());
        
        validationResult = validateTypeName(objectDefinition.getTypename(), objectDefinition);
        if (validationResult.hasError())
            errors.put("typename", validationResult.getError());
                
        validationResult = validateVersion(objectDefinition.getVersion());
        if (validationResult.hasError())
            errors.put("version", validationResult.getError());

        return errors;
    }
}
