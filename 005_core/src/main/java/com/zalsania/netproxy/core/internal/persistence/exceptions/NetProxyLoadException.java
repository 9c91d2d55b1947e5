/*
 * Unchecked exception that carries a list of load error messages, stored and returned as the same
 * array it was given.
 */
package com.zalsania.netproxy.core.internal.persistence.exceptions;

public class NetProxyLoadException extends RuntimeException {

	private final String[] errors;
	
	private static final long serialVersionUID = -8829224389945931967L;
	
	
	public NetProxyLoadException(String[] errors) {
		this.errors = errors;
	}

	public String[] getErrors() {
		return errors;
	}

}
