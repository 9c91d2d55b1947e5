/*
 * Wraps a single instance in a new tree item by setting it as the item's instance. Any other
 * input, including null, yields null. Each call creates a fresh item; nothing is cached.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import org.eclipse.core.databinding.conversion.Converter;

public class IInstanceToInstanceTreeItemConverter extends Converter {
    public IInstanceToInstanceTreeItemConverter() {
		super(IInstance.class, InstanceTreeItem.class);
	}

	@Override
	public Object convert(Object fromObject) {
        
		if (!(fromObject instanceof IInstance)) {
			return null;
		}
		InstanceTreeItem newItem = new InstanceTreeItem();
		newItem.setInstance((IInstance)fromObject);
		
		return newItem;
	}
}
