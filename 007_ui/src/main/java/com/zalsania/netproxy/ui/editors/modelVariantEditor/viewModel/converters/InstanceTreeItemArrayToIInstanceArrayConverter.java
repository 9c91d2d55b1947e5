/*
 * Converts tree items back to instances, keeping order and length. An item that already holds an
 * instance contributes it directly. An item without one is passed to the element converter, which
 * builds an instance and stores it on the item.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;

public class InstanceTreeItemArrayToIInstanceArrayConverter extends Converter {

	private InstanceTreeItemToIInstanceConverter elementConverter = new InstanceTreeItemToIInstanceConverter();
	
	public InstanceTreeItemArrayToIInstanceArrayConverter() {
		super(InstanceTreeItem[].class, IInstance[].class);
	}

	@Override
	public Object convert(Object fromObject) {
        
		List<IInstance> toList = new ArrayList<IInstance>();
		for (InstanceTreeItem item : (InstanceTreeItem[])fromObject) {
			IInstance instance = item.getInstance();
			// Items already linked to an instance skip conversion, so repeated calls do not build
			// new instances for them.
			if (instance == null) {
				instance = (IInstance)elementConverter.convert(item);
			}
			
			toList.add(instance);
		}
		return toList.toArray(new IInstance[0]);
	}
}
