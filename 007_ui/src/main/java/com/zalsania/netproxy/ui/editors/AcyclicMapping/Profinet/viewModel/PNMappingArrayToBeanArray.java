/*
 * Converts an array of acyclic mappings into an array of beans in input order. It keeps a cache
 * keyed by mapping, so a mapping present in successive conversions keeps the same bean. Each call
 * first evicts entries for mappings absent from the input, then reuses or creates one bean per
 * element.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class PNMappingArrayToBeanArray extends Converter {
	private PNAcyclicMappingToBean converter = new PNAcyclicMappingToBean();
	private Map<IProfinetAcyclicMapping, AcyclicDataExchangeMappingBean> map = new HashMap<IProfinetAcyclicMapping, AcyclicDataExchangeMappingBean>();

	public PNMappingArrayToBeanArray() {
		super(IProfinetAcyclicMapping[].class,
				AcyclicDataExchangeMappingBean[].class);
	}

	@Override
	public Object convert(Object fromObject) {
		List<IProfinetAcyclicMapping> fromList = Arrays
				.asList((IProfinetAcyclicMapping[]) fromObject);
		List<AcyclicDataExchangeMappingBean> toList = new ArrayList<AcyclicDataExchangeMappingBean>();
		List<IProfinetAcyclicMapping> unusedElements = new ArrayList<IProfinetAcyclicMapping>(
				map.keySet());
		// Example: with A and B cached and input [B, C], A is evicted, B's bean is reused and a
		// new bean is made for C. An empty input array clears the cache entirely.
		unusedElements.removeAll(fromList);
		for (IProfinetAcyclicMapping unusedEl : unusedElements) {
			map.remove(unusedEl);
		}
		for (IProfinetAcyclicMapping el : fromList) {
			AcyclicDataExchangeMappingBean item = map.get(el);
			if (item == null) {

				item = (AcyclicDataExchangeMappingBean) converter.convert(el);
				map.put(el, item);
			}

			// A mapping that appears twice in the input yields the same bean instance at both
			// positions.
			toList.add(item);
		}

		return toList.toArray(new AcyclicDataExchangeMappingBean[0]);
	}

}
