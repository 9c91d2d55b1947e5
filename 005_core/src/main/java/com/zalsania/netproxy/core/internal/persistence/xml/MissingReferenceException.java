package com.zalsania.netproxy.core.internal.persistence.xml;

/**
 * Is thrown when a referenced object used for loading a domain object is missing.
 */
public class MissingReferenceException extends XmlMarshallerException {

	/**
	 * Extends XmlMarshallerException, so handlers for that exception also catch missing
	 * references. Like its parent, it is unchecked.
	 */
	private static final long serialVersionUID = 1L;

	public MissingReferenceException(String message) {
		super(message);
	}

	public MissingReferenceException(Throwable ex) {
		super(ex);
	}

	public MissingReferenceException(String message, Throwable ex) {
		super(message, ex);
	}
}
