package com.zalsania.netproxy.core.internal.persistence.xml;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Marshals domain objects into XML.
 */
public interface IXmlMarshaller<T> {

	/**
	 * The domain class passed to the factory; it selects which marshaller is used.
	 */
	Class<T> getType();

	/**
	 * Serializes the object to the specified location according to JAXB.
	 */
	void marshal(T object, OutputStream output) throws XmlMarshallerException;

	/**
	 * Deserialize the object from the specified location.
	 */
	T unmarshal(InputStream xml) throws XmlMarshallerException;

	/**
	 * Gets the context that is needed to save and load the domain object. This method never returns null.
	 */
	DomainObjectContext getContext();

	/**
	 * Sets the context that is needed to save and load the domain object. This method will never set the context reference to null.
	 */
	void setContext(DomainObjectContext context);
}
