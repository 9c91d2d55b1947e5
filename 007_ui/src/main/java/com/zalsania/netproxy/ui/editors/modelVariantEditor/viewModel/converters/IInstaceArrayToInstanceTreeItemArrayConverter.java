/*
 * Converts an array of instances into tree items and keeps a cache, so an instance seen in an
 * earlier conversion gets back the same item object. Each call first drops cache entries for
 * instances that are no longer present, then reuses or creates one item per input instance, in
 * input order.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class IInstaceArrayToInstanceTreeItemArrayConverter extends Converter {

	private Map<IInstance, InstanceTreeItem> map = new HashMap<IInstance, InstanceTreeItem>();
	
	private IInstanceToInstanceTreeItemConverter elementConverter = new IInstanceToInstanceTreeItemConverter();
	
	public IInstaceArrayToInstanceTreeItemArrayConverter() {
		super(IInstance[].class, InstanceTreeItem[].class);
	}

	@Override
	public Object convert(Object fromObject) {
        
		List<IInstance> fromList = Arrays.asList((IInstance[])fromObject);
		List<InstanceTreeItem> toList = new ArrayList<InstanceTreeItem>();
		
		// Cache keys absent from the new array are evicted; for example, cached {A, B} with input
		// [B, C] removes A.
		List<IInstance> unused = new ArrayList<>(this.map.keySet());
		unused.removeAll(fromList);
		for (IInstance instance : unused) {
			this.map.remove(instance);
		}

		
		for (IInstance instance : fromList) {
			InstanceTreeItem item = this.map.get(instance);
			if (item == null) {
				// New items come from the element converter. A duplicate instance in the input
				// reuses the item created for its first occurrence, because the map is updated
				// before the next lookup.
				item = (InstanceTreeItem)elementConverter.convert(instance);
				this.map.put(instance, item);
			}
			
			toList.add(item);
		}
		
		return toList.toArray(new InstanceTreeItem[0]);
	}
}
