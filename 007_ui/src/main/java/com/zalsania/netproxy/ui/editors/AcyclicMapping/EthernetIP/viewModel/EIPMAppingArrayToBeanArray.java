/*
 * Converts the core mapping array into a bean array. A HashMap keeps one bean per core mapping
 * across calls, so repeated model updates return the same bean objects. Mappings no longer in the
 * input are dropped from the map first. Then each input mapping is either looked up or wrapped and
 * cached.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class EIPMAppingArrayToBeanArray extends Converter {

	private EIPExplicitMappingToBean converter = new EIPExplicitMappingToBean();
	/**
	 * Keys are matched by the mappings' equals and hashCode. This cache is what keeps bean
	 * identity stable for selections in the editor.
	 */
	private Map<IEtherNetIPExplicitMessageMapping, ExplicitMessageMappingBean> map = new HashMap<>();
	
	
	public EIPMAppingArrayToBeanArray() {
		super(IEtherNetIPExplicitMessageMapping[].class, ExplicitMessageMappingBean[].class);
	}

	@Override
	public Object convert(Object fromObject) {
		
		List<IEtherNetIPExplicitMessageMapping> fromList = Arrays.asList((IEtherNetIPExplicitMessageMapping[])fromObject);
		List<ExplicitMessageMappingBean> toList = new ArrayList<>();
		
		List<IEtherNetIPExplicitMessageMapping> toDelete = new ArrayList<>(map.keySet());
		// Example: with map keys {A, B} and input [B, C], A is removed, B's bean is reused and C
		// gets a new bean.
		toDelete.removeAll(fromList);
		
		for(IEtherNetIPExplicitMessageMapping item: toDelete)
		{
			map.remove(item);
		}
		
		for(IEtherNetIPExplicitMessageMapping item: fromList)
		{
			ExplicitMessageMappingBean messageMap = map.get(item);
			if(messageMap == null)
			{
				messageMap =(ExplicitMessageMappingBean) converter.convert(item);
				map.put(item, messageMap);
			}
			
			toList.add(messageMap);
		}

		return toList.toArray(new ExplicitMessageMappingBean[0]);
	}

}
