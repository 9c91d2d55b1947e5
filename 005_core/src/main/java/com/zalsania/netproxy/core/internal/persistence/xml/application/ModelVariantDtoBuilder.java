/*
 * Converts a model variant to and from its DTO: the name, the instances through INSTANCE_BUILDER,
 * and only those I/O configurations that are manual. Loading first looks up each instance's object
 * definition by id in the current project's library and throws NetProxyLoadException listing any
 * missing ids. It then builds the instances, collecting errors per instance, and finally rebuilds
 * the manual configurations against the new variant. These are placed ahead of the configurations
 * the variant already has. The project manager is a static injected field, so all builders share
 * it.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.internal.ManualIOConfiguration;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Builder that can convert between {@link ModelVariant} and {@link ModelVariantDto}.
 */
public class ModelVariantDtoBuilder extends DtoBuilder<ModelVariant, ModelVariantDto>
{
	/**
	 * Both builders are kept per builder object and reused: INSTANCE_BUILDER's error list is
	 * cleared for each instance, and the manual builder is handed the variant before use.
	 */
	private final InstanceDtoBuilder INSTANCE_BUILDER = new InstanceDtoBuilder();
	private final ManualIOConfigurationDtoBuilder MANUAL_IOCONFIGURATION_BUILDER = new ManualIOConfigurationDtoBuilder();

	/**
	 * Since the field is static, once any builder has received it, later constructors skip
	 * injection.
	 */
	@Inject
	private static INetProxyProjectManager projectManager;

	public ModelVariantDtoBuilder()
	{
		if (projectManager == null)
		{
			ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		}
	}

	@Override
	public Class<ModelVariantDto> getDtoClass()
	{
		return ModelVariantDto.class;
	}

	@Override
	public ModelVariantDto buildDto(ModelVariant domainObject)
	{
		ModelVariantDto dto = new ModelVariantDto();
		dto.setName(domainObject.getName());

		List<Instance> list = new ArrayList<Instance>();
		for (IInstance instance : domainObject.getInstances())
		{
			// The cast requires every instance to be an Instance; any other implementation throws
			// ClassCastException.
			list.add((Instance) instance);
		}
		dto.setInstances(buildDtoList(list, INSTANCE_BUILDER));

		List<ManualIOConfiguration> manualConfigurations = new ArrayList<ManualIOConfiguration>();
		for (IIOConfiguration configuration : domainObject.getIOManager().getConfigurations())
		{
			// Only manual configurations are written to the DTO; configurations of any other kind
			// are not persisted.
			if (configuration instanceof ManualIOConfiguration)
				manualConfigurations.add((ManualIOConfiguration) configuration);
		}
		dto.setManualIOConfigurations(buildDtoList(manualConfigurations, MANUAL_IOCONFIGURATION_BUILDER));

		return dto;
	}

	@Override
	public ModelVariant buildDomainObject(ModelVariantDto dto, DomainObjectContext context)
	{
		ModelVariant variant = new ModelVariant(dto.getName());

		// Using a LinkedHashSet reports each missing id once, in the order it was first seen.
		Set<Long> missingObjects = new LinkedHashSet<Long>();

		// When no library is available, the lookup is skipped and no missing-object errors can
		// arise.
		if (dto.getInstances() != null && getLibrary() != null)
		{
			for (InstanceDto instanceDto : dto.getInstances())
			{
				IObjectDefinition object = findObjectById(instanceDto.getObjectId());
				if (object == null) missingObjects.add(instanceDto.getObjectId());
				// The resolved definition, possibly null, is stored on the DTO before the
				// instances are built below.
				instanceDto.setObject(object);
			}
		}

		List<String> errors = new ArrayList<String>();
		for (Long missingObject : missingObjects)
		{
			// For example, id 255 is formatted as 0x000000FF.
			errors.add(String.format("A required object definition is missing - 0x%08X", missingObject));
		}
		// Throwing here means no instance is built when any definition is missing.
		if (!errors.isEmpty()) throw new NetProxyLoadException(errors.toArray(new String[0]));

		IInstance[] instances = buildDomainObjectList(dto.getInstances(), context, errors).toArray(new IInstance[0]);

		if (!errors.isEmpty()) throw new NetProxyLoadException(errors.toArray(new String[0]));

		variant.setInstances(instances);

		// This must come after setInstances, because the manual builder looks up elements among
		// the variant's instances.
		MANUAL_IOCONFIGURATION_BUILDER.setModelVariant(variant);
		ManualIOConfiguration[] manualConfigurations = buildDomainObjectList(dto.getManualIOConfigurations(), MANUAL_IOCONFIGURATION_BUILDER, context).toArray(new ManualIOConfiguration[0]);

		// toArray never returns null, so only the length decides whether the configurations are
		// replaced.
		if (manualConfigurations != null && manualConfigurations.length > 0)
		{
			List<IIOConfiguration> configurations = new ArrayList<IIOConfiguration>(Arrays.asList(manualConfigurations));
			// The manual configurations come first, followed by whatever the new variant's I/O
			// manager already holds.
			configurations.addAll(Arrays.asList(variant.getIOManager().getConfigurations()));
			variant.getIOManager().setConfigurations(configurations.toArray(new IIOConfiguration[0]));
		}

		return variant;
	}

	/**
	 * Searches linearly and returns the first definition with an equal id, or null if there is
	 * none. Callers must already know that getLibrary is non-null.
	 */
	private IObjectDefinition findObjectById(long id)
	{
		for (IObjectDefinition object : getLibrary().getObjects())
		{
			if (object.getId() == id) return object;
		}

		return null;
	}

	/**
	 * Returns null when there is no project manager or no open project.
	 */
	private INetProxyLibrary getLibrary()
	{
		if (projectManager != null && projectManager.getProject() != null)
			return projectManager.getProject().getLibrary();
		else
			return null;
	}

	/**
	 * Builds the instances in list order and adds each instance's build errors to the errors list.
	 * A null list gives an empty result.
	 */
	private List<Instance> buildDomainObjectList(List<InstanceDto> dtoList, DomainObjectContext context, List<String> errors)
	{
		List<Instance> domainObjectList = new ArrayList<Instance>();

		if (dtoList == null) return domainObjectList;

		for (int i = 0; i < dtoList.size(); i++)
		{
			final InstanceDto dto = dtoList.get(i);

			// Clearing the errors first keeps a previous instance's errors out of this instance's
			// report.
			INSTANCE_BUILDER.clearBuildDomainObjectErrors();
			domainObjectList.add(INSTANCE_BUILDER.buildDomainObject(dto, context));
			for (String error : INSTANCE_BUILDER.getBuildDomainObjectErrors())
			{
				// For example, object id 16 at list position 2 gives "Error Instance
				// [0x00000010/2] : " followed by the message and a trailing space.
				errors.add(String.format("Error Instance [0x%08X/%d] : %s ", dto.getObjectId(), i, error));
			}
		}

		return domainObjectList;
	}
}
