package com.zalsania.netproxy.core.internal.persistence.xml;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.Validate;

/**
 * Writes a domain object as XML through its DTO, and reads it back: the DTO is built by the
 * {@link DtoBuilder}, and JAXB maps the DTO to XML.
 */
public class JaxbMarshaller<T, D extends Dto<T>> {

	private final JAXBContext context;
	private final DtoBuilder<T, D> dtoBuilder;

	public JaxbMarshaller(JAXBContext context, DtoBuilder<T, D> dtoBuilder) {
		this.context = Validate.notNull(context);
		this.dtoBuilder = Validate.notNull(dtoBuilder);
	}

	public void marshal(T object, OutputStream output) {
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(dtoBuilder.buildDto(object), output);
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		}
	}

	public T unmarshal(InputStream input, DomainObjectContext domainObjectContext) throws Exception {
		Unmarshaller unmarshaller = context.createUnmarshaller();
		D dto = unmarshaller.unmarshal(new StreamSource(input), dtoBuilder.getDtoClass()).getValue();
		return dtoBuilder.buildDomainObject(dto, domainObjectContext);
	}
}
