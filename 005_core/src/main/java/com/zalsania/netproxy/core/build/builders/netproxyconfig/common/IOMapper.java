/*
 * Builds the catalog object instances that describe an IO module for the proxy configuration,
 * filling each one's elements through string-to-value converters. constructModuleControlInstance
 * and constructModuleDescriptionInstance each yield one wrapped instance at index 0.
 * constructSubmoduleLevel walks product, device model, model variant, IO manager and
 * configurations, and emits for each configuration an output submodule then an input submodule,
 * each as a description, one mapping per element and a control. The module description's submodule
 * maximum is twice the configuration count, matching those two submodules per configuration. The
 * product, converter factory and catalog set in the constructor are shared by all methods.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The IOMapper contains the logic how to compile the proxy mappings out of the nodes data of
 * the primary network. All functions are used to create the necessary instances of SystemObjects
 * together with correct configured values.
 */
public class IOMapper {

	private IProduct product;

	private IConverterFactory converterFactory;

	private IObjectCatalog objectCatalog;

	/**
	 * No argument is checked here; a null catalog makes every construct method skip instance
	 * creation, while product is dereferenced directly by the two methods that read
	 * configurations.
	 */
	public IOMapper(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog){
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
		this.product = product;
	}

	/**
	 * Constructs the module control instance
	 * 
	 * @param activate flag if module is activated. true for active, false for inactive
	 * @return System object instance
	 * @throws SystemObjectLoadException
	 */
	public ISystemObjectInstance constructModuleControlInstance(boolean activate) throws SystemObjectLoadException
	{
		IInstance result = null;

		// With no catalog, result stays null and a SystemObjectInstance wrapping null is returned.
		if (objectCatalog != null)
		{
			result = objectCatalog.createInstance( IObjectCatalog.ModuleControl.class );

			IInstanceElement[] objectElements = result.getElements();

			// The value is written only when the created instance has exactly one element;
			// otherwise it keeps the catalog's defaults but still gets index 0.
			if (objectElements != null && objectElements.length == 1)
			{
				ISimpleConverter<String, ElementValue> converter = converterFactory
						.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
				SystemObjectInstances.ModuleControl moduleControl = SystemObjectInstances.ModuleControl.ACTIVATED;
				if (!activate)
					moduleControl =	SystemObjectInstances.ModuleControl.DEACTIVATED;
				// The control state is stored as its enum ordinal, formatted as a decimal string
				// and converted to a single DWORD.
				objectElements[0].setValue(converter.convert(String.format("%d", moduleControl.ordinal())));
			}
			result.setIndex(0);
		}
		return new SystemObjectInstance(result, false);
	}

	/**
	 * Any null link in the chain from device model to configurations yields an empty list rather
	 * than an exception.
	 */
	public List<ISystemObjectInstance> constructSubmoduleLevel() throws SystemObjectLoadException
	{
		List<ISystemObjectInstance> result = new ArrayList<>();

		IDeviceModel model = product.getDeviceModel();
		if(model != null)
		{
			IModelVariant variant = model.getModelVariant();
			if (variant != null)
			{
				IIOConfigurationManager ioconfigMngr = variant.getIOManager();
				if (ioconfigMngr != null)
				{
					IIOConfiguration[] configs = ioconfigMngr.getConfigurations();
					if (configs != null) {
						// configCounter steps by 2 per configuration and is the instance index of
						// the output and input submodules; mappedElementsCount runs across all
						// configurations; configIndex steps by 1 and feeds the submodule IDs.
						int configCounter = 0;
						int mappedElementsCount = 0;
						int configIndex = 0;

						for (IIOConfiguration config : configs) {
							int iLen , oLen;
							// Lengths are byte totals of the element lists, so they must be known
							// before the descriptions are built.
							iLen = getByteLength(config.getInputElements());
							oLen = getByteLength(config.getOutputElements());

							// Submodule IDs step by 4 per configuration; configuration 0 gets
							// output ID 100 and input ID 102.
							IInstance submoduleDescriptionOutput = constructSubmoduleDescription("0",
									Long.toString(getOutputsSubmoduleID(configIndex)), "0",
									String.format("%d", oLen));
							// Output submodules take even indices and input submodules odd ones:
							// configuration 0 uses 0 and 1, configuration 1 uses 2 and 3.
							submoduleDescriptionOutput.setIndex(configCounter);
							result.add(new SystemObjectInstance(submoduleDescriptionOutput, false));

							int idx;
							for (IInstanceElement element : config.getOutputElements()) {
								// The element's position inside its owning instance is found by
								// reference comparison, giving the element index for the object
								// reference.
								idx = -1;
								for (IInstanceElement el : element.getInstance().getElements()) {

									idx++;
									if (el == element)
										break;

								}
								// Group is always 0, the submodule number written is the output
								// description's instance index, and output elements are mapped
								// with direction RX.
								IInstance submoduleMapping = createSubmoduleMapping(0, element.getObjectElement().getObjectDefinition().getId(),
										element.getInstance().getIndex(), idx, configCounter,
										SystemObjectInstances.Direction.RX);
								// Mapping indices keep counting across configurations, so with 3
								// outputs and 2 inputs in configuration 0, those mappings get 0 to
								// 4 and configuration 1 starts at 5.
								submoduleMapping.setIndex(mappedElementsCount);
								result.add(new SystemObjectInstance(submoduleMapping, false));

								mappedElementsCount++;
							}


							// Each submodule's control is added after its mappings and shares the
							// description's index.
							IInstance submoduleControlOutput = constructSubmoduleControl(true);
							submoduleControlOutput.setIndex(configCounter);
							result.add(new SystemObjectInstance(submoduleControlOutput, false));


							IInstance submoduleDescriptionInput = constructSubmoduleDescription("0",
									Long.toString(getInputsSubmoduleID(configIndex)), String.format("%d", iLen),
									"0");
							submoduleDescriptionInput.setIndex(configCounter + 1);
							result.add(new SystemObjectInstance(submoduleDescriptionInput, false));

							for(IInstanceElement element : config.getInputElements()){
								idx = -1;
								for(IInstanceElement el : element.getInstance().getElements()){
									idx++;
									if(el == element)
										break;
								}
								// Input elements point at the input description's index
								// configCounter + 1 and are mapped with direction TX.
								IInstance submoduleMapping = createSubmoduleMapping(0,
										element.getObjectElement().getObjectDefinition().getId(),
										element.getInstance().getIndex(), idx, configCounter + 1,
										SystemObjectInstances.Direction.TX);
								submoduleMapping.setIndex(mappedElementsCount);
								result.add(new SystemObjectInstance(submoduleMapping, false));

								mappedElementsCount++;
							}


							IInstance submoduleControlInput = constructSubmoduleControl(true);
							submoduleControlInput.setIndex(configCounter + 1);
							result.add(new SystemObjectInstance(submoduleControlInput, false));

							// Advancing both counters here keeps the index pairs and IDs of the
							// next configuration from colliding with this one.
							configCounter += 2;
							configIndex++;
						}
					}
				}
			}
		}

		return result;
	}

	public ISystemObjectInstance constructModuleDescriptionInstance() throws SystemObjectLoadException
	{
		IInstance result = null;

		short numberOfIOConfigs = 0;
		IDeviceModel model = product.getDeviceModel();
		if(model != null)
		{
			IModelVariant variant = model.getModelVariant();
			if (variant != null)
			{
				IIOConfigurationManager ioconfigMngr = variant.getIOManager();
				if (ioconfigMngr != null)
				{
					IIOConfiguration[] configs = ioconfigMngr.getConfigurations();
					// The count is cast to short; with no configurations it stays 0, giving a
					// submodule maximum of 0.
					if (configs != null)
						numberOfIOConfigs = (short) configs.length;
				}
			}
		}

		if (objectCatalog != null)
		{

			result = objectCatalog.createInstance(IObjectCatalog.IOModuleDescription.class);

			IInstanceElement[] objectElements = result.getElements();

			if (objectElements != null && objectElements.length == 2)
			{
				/* MaxSubmodule */
				ISimpleConverter<String, ElementValue> converter = converterFactory
						.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
				// Two submodules per configuration, so 3 configurations give a MaxSubmodule of 6.
				objectElements[0].setValue(converter.convert(String.format("%d", 2 * numberOfIOConfigs)));
				/* Moduleident */
				converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
				// Long.toString keeps the all-ones DWORD as the unsigned decimal 4294967295
				// instead of an int's -1.
				objectElements[1].setValue(converter.convert(Long.toString(0xFFFFFFFFL)));
			}
			result.setIndex(0);
		}
		return new SystemObjectInstance(result, false);
	}

	/**
	 * Returns a bare instance without an index; callers set the index themselves. Values are
	 * written only when the instance has exactly three elements.
	 */
	public IInstance constructSubmoduleDescription(String subslot, String submoduleid, String iLen, String oLen) throws SystemObjectLoadException
	{
		IInstance result = null;

		if (objectCatalog != null)
		{
			result = objectCatalog.createInstance( IObjectCatalog.IOSubmoduleDescription.class );

			IInstanceElement[] objectElements = result.getElements();

			if (objectElements != null && objectElements.length == 3)
			{
				ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
				objectElements[IObjectCatalog.IOSubmoduleDescription.SUBMODULE_ID].setValue(converter.convert(submoduleid));
				// One WORD converter is reused for both the input and output lengths.
				converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_WORD, 1);
				objectElements[IObjectCatalog.IOSubmoduleDescription.INPUT_LENGTH].setValue(converter.convert(iLen));
				objectElements[IObjectCatalog.IOSubmoduleDescription.OUTPUT_LENGTH].setValue(converter.convert(oLen));
			}
		}
		return result;
	}

	public IInstance constructSubmoduleControl(boolean activate) throws SystemObjectLoadException
	{
		IInstance result = null;

		if (objectCatalog != null)
		{
			result = objectCatalog.createInstance(IObjectCatalog.SubmoduleControl.class);

			IInstanceElement[] objectElements = result.getElements();

			if (objectElements != null && objectElements.length == 1)
			{
				ISimpleConverter<String, ElementValue> converter = converterFactory
						.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
				SystemObjectInstances.ModuleControl moduleControl = SystemObjectInstances.ModuleControl.ACTIVATED;
				if (!activate)
					moduleControl = SystemObjectInstances.ModuleControl.DEACTIVATED;
				objectElements[0].setValue(converter.convert(String.format("%d", moduleControl.ordinal())));
			}
		}
		return result;
	}

	/**
	 * The SUBMODULE_ID element receives configurationInstanceNumber, which constructSubmoduleLevel
	 * passes as a submodule description's instance index rather than the numeric ID. The object
	 * reference is converted from its string form into a 16-byte BYTE value, and the direction is
	 * stored as its enum ordinal in one byte. Values are written only if the instance exists and
	 * has exactly three elements; otherwise the result is returned as created, or null without a
	 * catalog.
	 */
	public IInstance createSubmoduleMapping(long groupId, long objectId, int objectInstance, int elementIndex, int
			configurationInstanceNumber, SystemObjectInstances.Direction dir) throws SystemObjectLoadException {
		IInstance result = null;

		if (objectCatalog != null) {

			result = objectCatalog.createInstance(IObjectCatalog.IOSubmoduleMapping.class);

			if (result != null) {

				IInstanceElement[] objectElements = result.getElements();

				if (objectElements != null && objectElements.length == 3) {

					objectElements[IObjectCatalog.IOSubmoduleMapping.SUBMODULE_ID].setValue(
							converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1)
									.convert(String.format("%d", configurationInstanceNumber)));
					ObjectReferenceValue objectReference = new ObjectReferenceValue(groupId, objectId, objectInstance,
							elementIndex);
					objectElements[IObjectCatalog.IOSubmoduleMapping.OBJECT_REF]
							.setValue(converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE,
									16).convert(objectReference.toString()));
					objectElements[IObjectCatalog.IOSubmoduleMapping.DIRECTION].setValue(converterFactory
							.createStringToElementValueConverter(DataType.TYPE_BYTE, 1)
							.convert(String.format("%d", dir.ordinal())));
				}
			}
		}
		return result;
	}

	private int getByteLength(IInstanceElement[] instanceElementList){
		int retVal = 0;
		//if there aren't some entries
		if(instanceElementList == null || instanceElementList.length == 0)
			return retVal;

		for(IInstanceElement element : instanceElementList) {
			// Each element contributes its type's byte size times its count, so one 4-byte element
			// with count 2 plus one 1-byte element with count 1 totals 9.
			retVal += element.getObjectElement().getType().getByteSize() * element.getObjectElement().getCount();
		}

		return retVal;
	}

	private long getInputsSubmoduleID(int configIndex)
	{
		// Input IDs sit 2 above the output ID of the same configuration: configIndex 1 gives 106.
		return (long)(102 + 4*configIndex);
	}

	private long getOutputsSubmoduleID(int configIndex) 
	{
		// configIndex 1 gives 104, so output IDs run 100, 104, 108 and so on.
		return (long)(100 + 4*configIndex);
	}

}
