/*
 * Turns one ExplicitMessageMappingBean into a core explicit message mapping, using a converter
 * from an injected IConverterFactory. The constructor injects fields from the Eclipse context
 * found for this bundle. The core converter is created on the first convert call and then kept.
 * Each result is also set as the bean's core mapping, which links the bean to the object produced
 * for it.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

public class BeanToEIPExplicitMapping extends Converter implements IConverter {

	
	/**
	 * Cached core converter. It stays null until getCoreConverter first finds a factory.
	 */
	private ISimpleConverter<IEIPExplicitMappingConvertable, IEtherNetIPExplicitMessageMapping> coreEIPExplicitMappingConverter; 
	
	@Inject
	@Optional
	private IConverterFactory convertorFactory;
	
	public BeanToEIPExplicitMapping() {
		super(ExplicitMessageMappingBean.class, IEtherNetIPExplicitMessageMapping.class);

		/*
		 * Inject the references
		 */
		IEclipseContext context = DIUtils.getEclipseContextFromBundleContext(getClass());
		// Injection runs in the constructor, so the factory is in place before any convert call.
		ContextInjectionFactory.inject(this, context);	
	}

	@Override
	public Object convert(Object fromObject) {
		IEtherNetIPExplicitMessageMapping objectElem;
		ExplicitMessageMappingBean elemBean = (ExplicitMessageMappingBean)fromObject;

		// The bean itself is the input, since it implements IEIPExplicitMappingConvertable.
		objectElem =  getCoreConverter().convert(elemBean);
		elemBean.setCoreMapping(objectElem);
		
		return objectElem;
	}
	
	private ISimpleConverter<IEIPExplicitMappingConvertable, IEtherNetIPExplicitMessageMapping> getCoreConverter(){
		// The converter is created only once a factory is present. Without one, this returns null.
		if((coreEIPExplicitMappingConverter == null) && (convertorFactory != null))
		{
			coreEIPExplicitMappingConverter = convertorFactory.createEIPExplicitMappingConverter();
		}
		return coreEIPExplicitMappingConverter;
	}

}
