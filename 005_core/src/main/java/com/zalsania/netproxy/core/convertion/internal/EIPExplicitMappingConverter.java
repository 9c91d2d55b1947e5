/*
 * Builds a new EtherNetIPExplicitMessageMapping from a source bean, copying the CIP class ID, CIP
 * instance, attribute and service exactly as the source returns them.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class EIPExplicitMappingConverter implements ISimpleConverter<IEIPExplicitMappingConvertable, IEtherNetIPExplicitMessageMapping> {

	@Override
	public IEtherNetIPExplicitMessageMapping convert(IEIPExplicitMappingConvertable fromElement) {
		EtherNetIPExplicitMessageMapping mapping = new EtherNetIPExplicitMessageMapping();
		// The element takes precedence: setInstance is called only when no element is given, so
		// exactly one of setElement and setInstance is used.
		if(fromElement.getElement() == null) {
			mapping.setInstance(fromElement.getInstance());
		} else {
			mapping.setElement(fromElement.getElement());
		}
		mapping.setCipClassID(fromElement.getCipClassID());
		mapping.setCipInstance(fromElement.getCipInstance());
		mapping.setAttribute(fromElement.getAttribute());
		mapping.setService(fromElement.getService());
		return mapping;
	}

}
