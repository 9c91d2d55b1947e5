package com.zalsania.netproxy.core.internal.persistence.xml;

/**
 * Interface that defines required methods for a domain object loader.
 */
public interface DomainObjectLoader<T> {

	Class<T> getType();

	/**
	 * Throws MissingReferenceException when the reference cannot be resolved.
	 */
	T loadReferencedObject(Object reference) throws MissingReferenceException;
}
