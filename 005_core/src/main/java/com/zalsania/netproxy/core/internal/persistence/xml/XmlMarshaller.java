/*
 * Entry point for XML persistence of six domain types. One JAXBContext built over the six DTO
 * classes is shared by per-type JaxbMarshaller instances, each paired with the matching DtoBuilder
 * and registered in a static map keyed by domain class. newInstance fetches the marshaller for the
 * requested type and fails at once for an unregistered type. marshal delegates to it, and
 * unmarshal also passes the current DomainObjectContext, which starts as NO_CONTEXT. If a builder
 * looks up loaders or properties, setContext must be called before loading, since NO_CONTEXT
 * throws on every lookup.
 */
package com.zalsania.netproxy.core.internal.persistence.xml;

import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.internal.persistence.xml.application.ModelVariantDto;
import com.zalsania.netproxy.core.internal.persistence.xml.application.ModelVariantDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.DeviceModelDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.DeviceModelDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.library.ObjectDefinitionDto;
import com.zalsania.netproxy.core.internal.persistence.xml.library.ObjectDefinitionDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.products.ProductDto;
import com.zalsania.netproxy.core.internal.persistence.xml.products.ProductDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails.VendorIdManagerDto;
import com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails.VendorIdManagerDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails.VendorInformationDto;
import com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails.VendorInformationDtoBuilder;
import com.zalsania.netproxy.core.products.internal.Product;
import com.zalsania.netproxy.core.vendordetails.internal.VendorIdManager;
import com.zalsania.netproxy.core.vendordetails.internal.VendorInformation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.Validate;

/**
 * Marshals domain objects into XML.
 */
public class XmlMarshaller<T> implements IXmlMarshaller<T> {

	/**
	 * Static field initializers and blocks run in textual order, so this context exists before the
	 * static block below uses it. A JAXBException here fails class initialization, leaving the
	 * whole class unusable.
	 */
	private static JAXBContext JAXB_CONTEXT = createJaxbContext(ObjectDefinitionDto.class, DeviceModelDto.class, VendorInformationDto.class,
			VendorIdManagerDto.class, ModelVariantDto.class, ProductDto.class);

	/**
	 * A new persisted type needs both its DTO class in the context above and an entry here,
	 * otherwise newInstance rejects it.
	 */
	private static Map<Class<?>, JaxbMarshaller<?, ?>> MARSHALLERS = new HashMap<>();
	static {
		MARSHALLERS.put(ObjectDefinition.class, new JaxbMarshaller<>(JAXB_CONTEXT, new ObjectDefinitionDtoBuilder()));
		MARSHALLERS.put(DeviceModel.class, new JaxbMarshaller<>(JAXB_CONTEXT, new DeviceModelDtoBuilder()));
		MARSHALLERS.put(VendorInformation.class, new JaxbMarshaller<>(JAXB_CONTEXT, new VendorInformationDtoBuilder()));
		MARSHALLERS.put(VendorIdManager.class, new JaxbMarshaller<>(JAXB_CONTEXT, new VendorIdManagerDtoBuilder()));
		MARSHALLERS.put(ModelVariant.class, new JaxbMarshaller<>(JAXB_CONTEXT, new ModelVariantDtoBuilder()));
		MARSHALLERS.put(Product.class, new JaxbMarshaller<>(JAXB_CONTEXT, new ProductDtoBuilder()));
	}

	private final Class<T> type;
	private final JaxbMarshaller<T, ? extends Dto<T>> marshaller;
	private DomainObjectContext context;

	/**
	 * Private, so instances come only from newInstance.
	 */
	private XmlMarshaller(Class<T> objectType) {

		type = Validate.notNull(objectType);
		marshaller = Validate.notNull(getMarshaller(objectType));

		// Starts with the empty context, so getContext never returns null.
		context = DomainObjectContext.NO_CONTEXT;
	}

	public static <T> IXmlMarshaller<T> newInstance(Class<T> objectType) {
		return new XmlMarshaller<T>(objectType);
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public void marshal(T object, OutputStream output) throws XmlMarshallerException {

		try {
			// Runtime failures, including an XmlMarshallerException, are wrapped again, so callers
			// find the original failure as the cause.
			marshaller.marshal(object, output);
		} catch (RuntimeException ex) {
			throw new XmlMarshallerException(ex);
		}
	}

	@Override
	public T unmarshal(InputStream xml) throws XmlMarshallerException {

		try {
			// The context is read at call time, so setContext affects later calls. A
			// MissingReferenceException from a loader arrives wrapped in an
			// XmlMarshallerException, not as itself.
			return marshaller.unmarshal(xml, context);
		} catch (Exception ex) {
			throw new XmlMarshallerException(ex);
		}
	}

	@Override
	public DomainObjectContext getContext() {
		return context;
	}

	@Override
	public void setContext(DomainObjectContext context) {
		// Rejecting null keeps the never-null guarantee of getContext.
		this.context = Validate.notNull(context, "context is null", new Object[0]);
	}

	@SuppressWarnings("unchecked")
	private static <T> JaxbMarshaller<T, ? extends Dto<T>> getMarshaller(Class<T> objectType) {

		if (!MARSHALLERS.containsKey(objectType)) {

			String error = String.format("Cannot marshal objects of type '%s'.", objectType.getSimpleName());
			// A plain RuntimeException rather than XmlMarshallerException, thrown out of
			// newInstance for an unregistered type.
			throw new RuntimeException(error);
		}

		// This unchecked cast holds only because each map key is the domain type its builder
		// converts.
		return (JaxbMarshaller<T, ? extends Dto<T>>) MARSHALLERS.get(objectType);
	}

	private static JAXBContext createJaxbContext(Class<?>... classContext) {

		// Inside OSGi the JAXB runtime is found through this bundle's class loader.
		final Thread thread = Thread.currentThread();
		final ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(XmlMarshaller.class.getClassLoader());
		try {
			return JAXBContext.newInstance(classContext);
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		} finally {
			// Restored in finally so the calling thread keeps its own loader even when context
			// creation fails.
			thread.setContextClassLoader(previous);
		}
	}
}
