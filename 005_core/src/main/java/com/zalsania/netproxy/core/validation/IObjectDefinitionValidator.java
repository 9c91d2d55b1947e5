package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;

import java.util.Map;

/**
 * Interface for validating {@link IObjectDefinition}.
 */
public interface IObjectDefinitionValidator  extends IValidator<IObjectDefinition> {

	/**
	 * Marker type that groups all object-definition errors, so callers can accept any of the enums
	 * below through one type.
	 */
	interface ObjectDefinitionError extends IValidationError {
    }
    
    /**
     * getErrorId returns the constant's name, so renaming a constant changes its id. None of these
     * errors is a warning.
     */
    public enum ObjectIdError implements ObjectDefinitionError {
        OBJECT_ID_REQUIRED,
        OBJECT_ID_RESERVED,
        OBJECT_ID_EXISTS;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
        
    }
    
    public enum ObjectNameError implements ObjectDefinitionError {
    	OBJECT_NAME_REQUIRED, 
        OBJECT_NAME_TOO_SHORT,
        OBJECT_NAME_TOO_LONG,
        OBJECT_NAME_ILLEGAL_CHARS;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }
    
    public enum ObjectVersionError implements ObjectDefinitionError {
    	OBJECT_VERSION_INVALID;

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
     * OBJECT_TYPENAME_EXIST concerns other definitions, which is why the type-name check also
     * receives the object being validated.
     */
    public enum ObjectTypeNameError implements ObjectDefinitionError {
    	OBJECT_TYPENAME_REQUIRED, 
        OBJECT_TYPENAME_ILLEGAL_CHARS, 
        OBJECT_TYPENAME_CANNOT_BEGIN_DIGIT, 
        OBJECT_TYPENAME_EXIST;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }

    /** Object name's minimum length */
    int NAME_MIN_LEN = 3;
    /** Object name's maximum length */
    int NAME_MAX_LEN = 50;

    /** Object id's minimum allowed value */
    long OBJECT_ID_MIN = ObjectIdRange.CUSTOMER.getMinId();
    /** Object id's maximum allowed value */
    long OBJECT_ID_MAX = ObjectIdRange.CUSTOMER.getMaxId();
    
    /**
     * Validate an object id.
     * 
     * @param objectId
     *            id of target object
     * @param range
     *            object range
     * @return validation result
     */
    ValidationResult validateId( Long objectId, ObjectIdRange range );
    
    /**
     * Validate an object name.
     * 
     * @param objectName
     *            object name
     * @return validation result
     */
    ValidationResult validateName( String objectName );
    
    /**
     * Validate an object version.
     * 
     * @param version
     *            object version
     * @return validation result
     */
    ValidationResult validateVersion( String version );
    
    /**
     * Validate an object.
     * 
     * @param object
     *            object to validate
     * @return map with validation errors (index in map is the error id)
     */
    Map<String,IValidationError> validate(IObjectDefinition object);

	/**
	 * The definition is passed alongside the type name. The name alone is not enough to report
	 * OBJECT_TYPENAME_EXIST.
	 */
	ValidationResult validateTypeName(String typeName, IObjectDefinition object);
    
}
