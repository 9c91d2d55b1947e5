/*
 * Converts the editor's array of mapping beans into an array of core PROFINET acyclic mappings in
 * the same order, for the bean-to-core direction of the editor bean's binding. Beans that already
 * hold a core mapping keep it. The others are converted through one shared BeanToPNAcyclicMapping,
 * which also stores the result on the bean.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;

public class BeanArrayToPNMappingArray extends Converter
{
	
	private BeanToPNAcyclicMapping converter;
	
	public BeanArrayToPNMappingArray() 
	{
		super(AcyclicDataExchangeMappingBean[].class, IProfinetAcyclicMapping[].class);
		
		converter = new BeanToPNAcyclicMapping();
	}

	@Override
	public Object convert(Object fromObject) 
	{
		AcyclicDataExchangeMappingBean[] beans = (AcyclicDataExchangeMappingBean[])fromObject;
		List<IProfinetAcyclicMapping> toList = new ArrayList<IProfinetAcyclicMapping>(); 
		
		for(AcyclicDataExchangeMappingBean item : beans)
		{
			IProfinetAcyclicMapping mapping = item.getCoreMapping(); 
			// A bean that was already converted returns its stored mapping here, so repeated
			// conversions reuse the same core object.
			if(mapping == null)
			{
				mapping = (IProfinetAcyclicMapping)converter.convert(item);
			}
			
			toList.add(mapping);				
		}
		return toList.toArray(new IProfinetAcyclicMapping[0]);
	}

}
