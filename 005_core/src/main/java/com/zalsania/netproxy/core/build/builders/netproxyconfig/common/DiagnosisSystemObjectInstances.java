package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

/**
 * Builds generic diagnosis instances. Each value is converted using the type and count declared by
 * its own catalog element, so callers pass plain values.
 */
public class DiagnosisSystemObjectInstances {
	protected IObjectCatalog objectCatalog;
	protected IConverterFactory converterFactory;
	/*****************************************************************************
	 * Constructor
	 * @param objectCatalog The object catalog.
	 * @param converterFactory The converter factory.
	 ****************************************************************************/
	public DiagnosisSystemObjectInstances(IObjectCatalog objectCatalog, IConverterFactory converterFactory) {
		this.objectCatalog = objectCatalog;
		this.converterFactory = converterFactory;
	}

	/**********************************************************************************************
	 * Constructs the generic diagnosis object.
	 * @param channelNumber The channel number.
	 * @param severityLevel The severity level.
	 * @param errorIdentifier The error identifier.
	 * @param errorValueFormat The error value format.
	 * @param errorValue The error value.
	 * @param instanceIdx The instance index.
	 * @param addVolatile A boolean flag which indicates if the instance should also be export/import as a volatile object
	 * @return Returns ISystemObjectInstance.
	 * @throws SystemObjectLoadException If the generic diagnosis object could not be created.
	 *********************************************************************************************/
	public ISystemObjectInstance constructGenericDiagnosisObject(int channelNumber, int severityLevel, int errorIdentifier, short errorValueFormat, String errorValue, int instanceIdx, boolean addVolatile) throws SystemObjectLoadException {

		// There is no element count check here. The catalog object must have every
		// GenericDiagnosis index, or the array access throws.
		IInstance genericDiagnosisInstance = objectCatalog.createInstance(IObjectCatalog.GenericDiagnosis.class);

		IInstanceElement[] elements = genericDiagnosisInstance.getElements();

		setValue(elements[IObjectCatalog.GenericDiagnosis.SEVERITY_LEVEL], severityLevel);
		setValue(elements[IObjectCatalog.GenericDiagnosis.CHANNEL_NUMBER], channelNumber);
		setValue(elements[IObjectCatalog.GenericDiagnosis.ERROR_IDENTIFIER], errorIdentifier);
		setValue(elements[IObjectCatalog.GenericDiagnosis.ERROR_VALUE_FORMAT], errorValueFormat);
		// A null errorValue throws NullPointerException inside setValue.
		setValue(elements[IObjectCatalog.GenericDiagnosis.ERROR_VALUE], errorValue);

		genericDiagnosisInstance.setIndex(instanceIdx);

		return new SystemObjectInstance(genericDiagnosisInstance, addVolatile);
	}

	/**********************************************************************************************
	 * Sets the value on the specified object element.
	 * @param element The object element.
	 * @param value The value to set.
	 *********************************************************************************************/
	private void setValue(IInstanceElement element, Object value) {
		// Every value passes through its toString form before conversion. For example, a short 3
		// becomes "3" and is then converted to the element's type. A null value throws
		// NullPointerException.
		element.setValue(getElementValueConverter(element).convert(value.toString()));
	}

	/**********************************************************************************************
	 * Creates a simple converter for the element value based on the object element.
	 * @param element The object element.
	 * @return Returns ISimpleConverter<String, ElementValue>.
	 *********************************************************************************************/
	private ISimpleConverter<String, ElementValue> getElementValueConverter(
			IInstanceElement element) {
		// A new converter is built on each call from the element's catalog type and count. A
		// changed element type therefore needs no change in the callers.
		return converterFactory.createStringToElementValueConverter(element.getObjectElement().getType(), element.getObjectElement().getCount());
	}
}
