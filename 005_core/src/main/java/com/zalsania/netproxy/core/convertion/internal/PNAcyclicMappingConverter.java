/*
 * Builds a new ProfinetAcyclicMapping from a source bean, copying module, index and access exactly
 * as the source returns them.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.convertion.IPNAcyclicMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class PNAcyclicMappingConverter implements ISimpleConverter<IPNAcyclicMappingConvertable, IProfinetAcyclicMapping> {

	@Override
	public IProfinetAcyclicMapping convert(IPNAcyclicMappingConvertable fromElement) {
		ProfinetAcyclicMapping mapping = new ProfinetAcyclicMapping();
		// The element takes precedence: setInstance is called only when getElement is null, so
		// exactly one of the two is set.
		if(fromElement.getElement() == null) {
			mapping.setInstance(fromElement.getInstance());
		} else {
			mapping.setElement(fromElement.getElement());
		}
		mapping.setModule(fromElement.getModule());
		mapping.setIndex(fromElement.getIndex());
		mapping.setAccess(fromElement.getAccess());
		return mapping;
	}

}
