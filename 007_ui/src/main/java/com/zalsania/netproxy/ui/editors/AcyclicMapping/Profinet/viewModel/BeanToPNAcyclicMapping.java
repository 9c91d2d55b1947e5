/*
 * Turns one mapping bean into a core PROFINET acyclic mapping using a converter obtained from an
 * injected IConverterFactory. The result is recorded on the bean so later conversions reuse it.
 * Injection runs in the constructor, and the core converter is created lazily on first use and
 * then cached.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IPNAcyclicMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Класс позволящий преобразоваться из GUI mapping в core mapping.
 */
public class BeanToPNAcyclicMapping extends Converter 
{
	private ISimpleConverter<IPNAcyclicMappingConvertable, IProfinetAcyclicMapping> corePNAcyclicMappingConverter;
	
	@Inject
	@Optional
	private IConverterFactory convertorFactory;
	
	public BeanToPNAcyclicMapping() 
	{
		super(AcyclicDataExchangeMappingBean.class, IProfinetAcyclicMapping.class);
		
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object convert(Object fromObject) 
	{
		AcyclicDataExchangeMappingBean elemBean = (AcyclicDataExchangeMappingBean)fromObject;
		IProfinetAcyclicMapping objectElem = getCoreConverter().convert(elemBean);
		// Storing the result on the bean lets BeanArrayToPNMappingArray reuse it next time instead
		// of creating a new core mapping.
		elemBean.setCoreMapping(objectElem);
		return objectElem;
	}

	private ISimpleConverter<IPNAcyclicMappingConvertable, IProfinetAcyclicMapping> getCoreConverter()
	{
		// The converter is created at most once while a factory is present; without a factory this
		// method returns null.
		if(corePNAcyclicMappingConverter == null && convertorFactory != null)
		{
			corePNAcyclicMappingConverter = convertorFactory.createPNAcyclicMappingConverter();
		}
		
		return corePNAcyclicMappingConverter;
	}
}
