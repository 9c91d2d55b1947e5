/*
 * Wraps a core explicit message mapping in a new ExplicitMessageMappingBean by setting it as the
 * bean's core mapping. Each call makes a fresh bean, so any caller that needs the same bean per
 * mapping must cache it.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class EIPExplicitMappingToBean extends Converter implements IConverter {

	public EIPExplicitMappingToBean() {
		super(IEtherNetIPExplicitMessageMapping.class, ExplicitMessageMappingBean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		ExplicitMessageMappingBean beanElement = new ExplicitMessageMappingBean();
		beanElement.setCoreMapping((IEtherNetIPExplicitMessageMapping)fromObject);
		
		return beanElement;
	}

}
