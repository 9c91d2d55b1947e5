/*
 * Converts acyclic mappings between the domain object and ProfinetAcyclicMappingDto in both
 * directions. buildDto flattens the access set into one hex string. buildDomainObject does the
 * reverse and resolves the stored object, instance and element indices against the model variant
 * found in the context. A target that cannot be resolved is recorded in buildDomainObjectErrors
 * instead of being thrown, so loading can go on.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.shared.DI.DIUtils;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class ProfinetAcyclicMappingDtoBuilder
	extends AcyclicMappingDtoBuilder<IProfinetAcyclicMapping, ProfinetAcyclicMappingDto>
{
	public ProfinetAcyclicMappingDtoBuilder()
	{
		// Injects this builder's dependencies from the active context before any build call runs.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}


	@Override
	public Class<ProfinetAcyclicMappingDto> getDtoClass()
	{
		return ProfinetAcyclicMappingDto.class;
	}


	@Override
	public ProfinetAcyclicMappingDto buildDto(IProfinetAcyclicMapping domainObject)
	{
		ProfinetAcyclicMappingDto dto = new ProfinetAcyclicMappingDto();
		// The superclass writes the shared mapping fields into the new DTO before the fields
		// specific to this mapping are added.
		super.buildDto(domainObject, dto);

		dto.setModuleID(domainObject.getModule());
		dto.setIndex(domainObject.getIndex());
		
		// Adds each access flag's value into one integer. For example, flags worth 0x01 and 0x04
		// give 5, which is written as "0x05".
		int access = 0;
		for (ProfinetAcyclicMappingAccess profinetAcyclicMappingAccess : domainObject.getAccess())
		{
			access += profinetAcyclicMappingAccess.getValue();
		}

		dto.setAccess(String.format("0x%02X", access));
		
		return dto;
	}


	@Override
	public IProfinetAcyclicMapping buildDomainObject(ProfinetAcyclicMappingDto dto, DomainObjectContext context)
	{

		// The caller must put the variant into the context under "modelVariant", because the
		// lookup below walks its instances.
		IModelVariant variant = context.getProperty("modelVariant", IModelVariant.class);

	 	ProfinetAcyclicMapping mapping = new ProfinetAcyclicMapping();

		boolean found = false;
		for (IInstance instance : variant.getInstances())
		{
			// The instance must match both the object id and the instance index. An element index
			// that is null or -1 then binds the whole instance, and any other index binds that
			// element if it lies within the instance's element array.
			if (instance.getObject().getId() == dto.getObjectId() && instance.getIndex() == dto.getInstanceIndex())
			{
				if (dto.getElementIndex() == null || dto.getElementIndex() == -1)
				{
					mapping.setInstance(instance);
					found = true;
					break;
				}
				else if (instance.getElements().length > dto.getElementIndex())
				{
					mapping.setElement(instance.getElements()[dto.getElementIndex()]);
					found = true;
					break;
				}
			}
		}

		// The mapping is still filled and returned without a target. An element index of -1 gets
		// the element message even though it meant a whole instance.
		if (!found)
		{
			if (dto.getElementIndex() == null){
				buildDomainObjectErrors.add(String.format("Profinet acyclic mapping : Instance [0x%08X/%d] does not exist.", dto.getObjectId(), dto.getInstanceIndex()));
			}
			else{
				buildDomainObjectErrors.add(String.format("Profinet acyclic mapping : Element [0x%08X/%d/%d] does not exist.", dto.getObjectId(), dto.getInstanceIndex(), dto.getElementIndex()));
			}
		}

		mapping.setModule(dto.getModuleID());
		mapping.setIndex(dto.getIndex());
		
		// Integer.decode accepts the 0x prefix that buildDto writes, so "0x05" becomes 5 before
		// fromBitfield splits it back into access flags.
		int access = Integer.decode(dto.getAccess());
		mapping.setAccess(ProfinetAcyclicMappingAccess.fromBitfield(access));

		return mapping;
	}
}
