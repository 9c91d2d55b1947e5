/*
 * Turns the default I/O configuration of the product into host interface mapping object instances.
 * Output elements marked NetworkToApplication each become an input mapping instance, and input
 * elements marked ApplicationToNetwork each become an output mapping instance. Each mapping holds
 * an object reference to its source element. If at least one mapping was made, a single adapter
 * configuration instance with command value 1 is appended after them. setValue writes every value
 * as text through a converter sized to the type and count of the target element.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class HostInterfaceObjectInstances
{
	protected IProduct product;
	protected IConverterFactory converterFactory;
	protected IObjectCatalog objectCatalog;

	public HostInterfaceObjectInstances(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog)
	{
		// Injection from the active context runs before the constructor arguments are stored.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

		this.product = product;
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
	}

	public List<ISystemObjectInstance> getInstances() throws SystemObjectLoadException, BuildException
	{
		List<ISystemObjectInstance> list = new ArrayList<>();
		// Records whether any mapping was added, which decides whether the adapter configuration
		// instance is appended at the end.
		boolean areThereAnyMappingsAdded = false;

		IIOConfiguration ioConfig = this.product.getDeviceModel().getModelVariant().getIOManager().getDefaultConfig();
		IInstanceElement[] inputElements = ioConfig.getInputElements();
		IInstanceElement[] outputElements = ioConfig.getOutputElements();

		IInstance outputMappingInstance;
		// Output elements are processed before input elements, so all input mapping instances come
		// before the output mapping instances in the list.
		for (int i = 0; i < outputElements.length; i++)
		{
			// A null element, or an element without an object element, stops the whole build
			// rather than being skipped.
			if (outputElements[i] == null || outputElements[i].getObjectElement() == null)
				throw new BuildException("Error building \"config.dat\". Null pointer in HostInterfaceObjectInstances.");

			ElementAttributes attr = outputElements[i].getObjectElement().getAttributes();
			if (attr == ElementAttributes.NetworkToApplication)
			{
				outputMappingInstance = objectCatalog.createInstance(IObjectCatalog.HIFAdapterInputMappingConfiguration.class);
				// The instance index is the position of the source element in its I/O array, so
				// indexes can have gaps where elements were skipped.
				outputMappingInstance.setIndex(i);
				IInstanceElement[] outputMappingElements = outputMappingInstance.getElements();

				setValue(outputMappingElements[IObjectCatalog.HIFAdapterInputMappingConfiguration.OBJECT_REFERENCE], createObjectReferenceValue(outputElements[i]));

				list.add(new SystemObjectInstance(outputMappingInstance, false));
				areThereAnyMappingsAdded = true;
			}
		}

		IInstance inputMappingInstance;
		for (int i = 0; i < inputElements.length; i++)
		{
			if (inputElements[i] == null || inputElements[i].getObjectElement() == null)
				throw new BuildException("Error building \"config.dat\". Null pointer in HostInterfaceObjectInstances.");

			ElementAttributes attr = inputElements[i].getObjectElement().getAttributes();
			if (attr == ElementAttributes.ApplicationToNetwork)
			{
				inputMappingInstance = objectCatalog.createInstance(IObjectCatalog.HIFAdapterOutputMappingConfiguration.class);
				inputMappingInstance.setIndex(i);
				IInstanceElement[] inputMappingElements = inputMappingInstance.getElements();

				setValue(inputMappingElements[IObjectCatalog.HIFAdapterOutputMappingConfiguration.OBJECT_REFERENCE], createObjectReferenceValue(inputElements[i]));

				list.add(new SystemObjectInstance(inputMappingInstance, false));
				areThereAnyMappingsAdded = true;
			}
		}

		// The adapter configuration instance is added only when some mapping exists, so an I/O
		// configuration with no matching attributes yields an empty list.
		if (areThereAnyMappingsAdded)
		{
			IInstance configInstance = objectCatalog.createInstance(IObjectCatalog.HIFAdapterConfiguration.class);
			IInstanceElement[] elements = configInstance.getElements();
			setValue(elements[IObjectCatalog.HIFAdapterConfiguration.COMMAND], "1");
			// The COMMAND element id is passed along with this instance, unlike the mapping
			// instances.
			list.add(new SystemObjectInstance(configInstance, false, new int[] { IObjectCatalog.HIFAdapterConfiguration.COMMAND }));
		}

		return list;
	}

	/**
	 * The reference is built from 0, the object definition id of the element, the index of its
	 * owning instance, and the position of the element within that instance's element array.
	 * indexOf returns -1 if the element is not in that array.
	 */
	private ObjectReferenceValue createObjectReferenceValue(IInstanceElement element)
	{
		return new ObjectReferenceValue(0L, element.getObjectElement().getObjectDefinition().getId(), element.getInstance().getIndex(), Arrays.asList(element.getInstance().getElements()).indexOf(element));
	}

	/**
	 * The value is converted through its toString text, so callers may pass any object whose
	 * string form the converter accepts, such as "1" or an ObjectReferenceValue.
	 */
	protected void setValue(IInstanceElement element, Object value)
	{
		element.setValue(getElementValueConverter(element).convert(value.toString()));
	}

	private ISimpleConverter<String, ElementValue> getElementValueConverter(IInstanceElement element)
	{
		return converterFactory.createStringToElementValueConverter(element.getObjectElement().getType(), element.getObjectElement().getCount());
	}
}
