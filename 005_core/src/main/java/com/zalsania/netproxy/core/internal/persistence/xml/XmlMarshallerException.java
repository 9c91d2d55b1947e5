package com.zalsania.netproxy.core.internal.persistence.xml;

/**
 * Is thrown if the persistence layer was unable to process a given object.
 */
public class XmlMarshallerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; throws clauses only document it.
	 */
	public XmlMarshallerException(String message) {
		super(message);
	}

	public XmlMarshallerException(Throwable ex) {
		super(ex);
	}

	public XmlMarshallerException(String message, Throwable ex) {
		super(message, ex);
	}
}
