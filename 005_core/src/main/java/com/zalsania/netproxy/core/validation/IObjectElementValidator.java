package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.application.library.IObjectElement;

import java.util.Map;

/**
 * Interface for validating {@link IObjectElement}
 */
public interface IObjectElementValidator extends IValidator<IObjectElement> {
	
	/**
	 * Marker type for element errors. validate returns this narrower type instead of
	 * IValidationError.
	 */
	interface ObjectElementError extends IValidationError {
    }

    /**
     * The duplicate errors depend on sibling elements. That is why the name checks also take the
     * calling element. Ids are the constant names, and none is a warning.
     */
    public enum ElementNameError implements ObjectElementError {
    	ELEMENT_NAME_DUPLICATE, 
        ELEMENT_NAME_INVALID;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }    
    
    public enum ElementVariableNameError implements ObjectElementError {
        ELEMENT_VARNAME_DUPLICATE, 
        ELEMENT_VARNAME_INVALID;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }
	
	/**
	 * Validate the element variable name.
	 * 
	 * @param variableName variable name
	 * @param initiator calling Object Element
	 * @return validation result
	 */
	ValidationResult validateVariableName(String variableName, IObjectElement initiator);
	
	/**
	 * Validate the element name.
	 * 
	 * @param name name
	 * @param initiator calling Object Element
	 * @return validation result
	 */
	ValidationResult validateName(String name, IObjectElement initiator);

	/**
	 * Validate an Object Element.
	 * 
	 * @param element element to validate
	 * @return map with validation errors (index in map is the error id)
	 */
	Map<String, ObjectElementError> validate(IObjectElement element);

}
