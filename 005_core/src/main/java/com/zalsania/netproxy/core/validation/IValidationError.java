package com.zalsania.netproxy.core.validation;

/**
 * Interface for validation error objects.
 * A validation error is an indicator for a problem. It is identified by an id and can be a warning or an error.
 * All validation errors must implement this interface. 
 */
public interface IValidationError {

	/**
	 * @return id of the error
	 */
	String getErrorId();

	/**
	 * @return <code>true</code> if error is only a warning<br>
	 *         <code>false</code> if error has to be regarded as an error
	 */
	boolean isWarning();
	
}
