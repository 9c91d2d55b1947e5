/*
 * Converts the editor's bean array into the core mapping array for data binding, keeping the
 * order. A bean already linked to a core mapping reuses it. Any other bean gets a new one from
 * BeanToEIPExplicitMapping, which also stores the result back into that bean.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;

public class BeanArrayToEIPMAppingArray extends Converter {

	private BeanToEIPExplicitMapping converter = new BeanToEIPExplicitMapping();
	
	public BeanArrayToEIPMAppingArray() {
		super(ExplicitMessageMappingBean[].class, IEtherNetIPExplicitMessageMapping[].class);
	}

	@Override
	public Object convert(Object fromObject) {
		List<IEtherNetIPExplicitMessageMapping> toList = new ArrayList<>();
		
		for(ExplicitMessageMappingBean item: ((ExplicitMessageMappingBean[])fromObject))
		{
			IEtherNetIPExplicitMessageMapping mapping = item.getCoreMapping();
			// After this conversion the bean holds its new mapping, so the next conversion reuses
			// it instead of creating another.
			if(mapping == null)
			{
				mapping = (IEtherNetIPExplicitMessageMapping) converter.convert(item);
			}
			
			toList.add(mapping);
		}
		
		return toList.toArray(new IEtherNetIPExplicitMessageMapping[0]);
	}

}
