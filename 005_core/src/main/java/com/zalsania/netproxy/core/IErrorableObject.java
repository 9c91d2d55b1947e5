package com.zalsania.netproxy.core;

import com.zalsania.netproxy.core.validation.IValidationError;

/**
 * Interface for objects which can contain errors
 * 
 *
 */
public interface IErrorableObject {

	/**
	 * Property key under which the list from getErrors is exposed.
	 */
	public static final String PROP_ERRORS = "errors";
		
	/**
	 * Gets the list of current validation problems
	 * @return
	 */
	IValidationError[] getErrors();
	
	/**
	 * Gets the path as string to the object containing error. Path segments are separated by "/"
	 * @return 
	 */
	String getErrorPath();
}
