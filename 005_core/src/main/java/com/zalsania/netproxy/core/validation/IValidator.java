package com.zalsania.netproxy.core.validation;

/**
 * Interface for all validation objects. A <code>null</code> error means the value tested is valid.
 * 
 * @param <T>
 *            type to be validated
 */
public interface IValidator<T> {

	/**
	 * Valid means no error object at all. Test for null before calling getErrorId or isWarning.
	 */
	IValidationError NO_ERROR = null;

	/**
	 * <p>
	 * Validate the value passed only in the scope of the validator itself.
	 * </p>
	 * 
	 * @param value
	 *            the value to validate
	 * @return <code>true</code> if value is valid, <code>false</code> if not
	 * @see IValidationError
	 */
	boolean isValid( T value );

}
