/*
 * Converts a manual I/O configuration to and from a flat list of element records, one per input or
 * output element. Each record holds the owning object's id, the instance index, the element's
 * position within its instance, and an input flag. Rebuilding resolves each record against the
 * instances of the model variant set earlier. Because of this, setModelVariant must be called
 * before buildDomainObject.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.io.internal.ManualIOConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManualIOConfigurationDtoBuilder extends DtoBuilder<ManualIOConfiguration, ManualIOConfigurationDto>
{
	/**
	 * Holds the variant whose instances are searched when rebuilding. It must be non-null by the
	 * time buildDomainObject runs.
	 */
	private IModelVariant modelVariant;

	@Override
	public Class<ManualIOConfigurationDto> getDtoClass()
	{
		return ManualIOConfigurationDto.class;
	}

	@Override
	public ManualIOConfigurationDto buildDto(ManualIOConfiguration domainObject)
	{
		ManualIOConfigurationDto dto = new ManualIOConfigurationDto();
		List<ManualIOInstanceElementDto> dtoInstancesList = new ArrayList<ManualIOInstanceElementDto>();

		for (IInstanceElement instanceElement : domainObject.getInputElements())
		{
			ManualIOInstanceElementDto element = new ManualIOInstanceElementDto();
			element.setObjectId(instanceElement.getInstance().getObject().getId());
			element.setInstanceIndex(instanceElement.getInstance().getIndex());
			// The element index is the element's position in its instance's element array, found
			// by indexOf using equality. If the element is not in that array, indexOf gives -1.
			element.setElementIndex(Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement));
			element.setInput(true);
			dtoInstancesList.add(element);
		}

		// Outputs are appended after all inputs, so each record's role comes from its flag and not
		// from its place in the list.
		for (IInstanceElement instanceElement : domainObject.getOutputElements())
		{
			ManualIOInstanceElementDto element = new ManualIOInstanceElementDto();
			element.setObjectId(instanceElement.getInstance().getObject().getId());
			element.setInstanceIndex(instanceElement.getInstance().getIndex());
			element.setElementIndex(Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement));
			element.setInput(false);
			dtoInstancesList.add(element);
		}

		dto.setManualIOConfigurationElements(dtoInstancesList);
		return dto;
	}

	@Override
	public ManualIOConfiguration buildDomainObject(ManualIOConfigurationDto dto, DomainObjectContext context)
	{
		IInstance[] instances = modelVariant.getInstances();
		List<IInstanceElement> inputElements = new ArrayList<IInstanceElement>();
		List<IInstanceElement> outputElements = new ArrayList<IInstanceElement>();
		// A null element list, for example one absent from the XML, is treated as empty and yields
		// a configuration with no elements.
		for (ManualIOInstanceElementDto element : (dto.getManualIOConfigurationElements() != null ? dto.getManualIOConfigurationElements() : new ArrayList<ManualIOInstanceElementDto>()))
		{
			for (IInstance instance : instances)
			{
				// A record matches only when both the object id and the instance index agree.
				// Every matching instance adds the element, and a record that matches nothing is
				// dropped without error. The stored element index is used directly as an array
				// index.
				if ((instance.getObject().getId() == element.getObjectId()) && (instance.getIndex() == element.getInstanceIndex()))
				{
					if (element.isInput())
					{
						inputElements.add(instance.getElements()[element.getElementIndex()]);
					}
					else
					{
						outputElements.add(instance.getElements()[element.getElementIndex()]);
					}
				}
			}
		}

		return new ManualIOConfiguration(inputElements.toArray(new IInstanceElement[inputElements.size()]),
				outputElements.toArray(new IInstanceElement[outputElements.size()]));
	}

	public void setModelVariant(ModelVariant modelVariant)
	{
		this.modelVariant = modelVariant;
	}

}
