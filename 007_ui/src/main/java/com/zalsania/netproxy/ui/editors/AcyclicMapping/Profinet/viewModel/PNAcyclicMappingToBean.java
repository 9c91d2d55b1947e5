/*
 * Wraps one IProfinetAcyclicMapping in a brand-new AcyclicDataExchangeMappingBean on every call.
 * Callers that need the same bean each time must cache it, as PNMappingArrayToBeanArray does.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class PNAcyclicMappingToBean extends Converter implements IConverter {

	public PNAcyclicMappingToBean() {
		super(IProfinetAcyclicMapping.class,
				AcyclicDataExchangeMappingBean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		AcyclicDataExchangeMappingBean beanElement = new AcyclicDataExchangeMappingBean();
		beanElement.setCoreMapping((IProfinetAcyclicMapping) fromObject);
		return beanElement;
	}
}
