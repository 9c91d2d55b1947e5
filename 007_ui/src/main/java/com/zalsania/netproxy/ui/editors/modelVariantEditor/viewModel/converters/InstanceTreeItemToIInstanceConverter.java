/*
 * Builds an instance from a tree item using a converter obtained from an injected factory, then
 * links that instance back onto the item. The factory field is filled by Eclipse context injection
 * in the constructor. It is marked optional, so it may stay null. The instance converter is
 * created lazily on first use and kept afterwards.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class InstanceTreeItemToIInstanceConverter extends Converter {

    @Inject
    @Optional
	private IConverterFactory convertorFactory;
    
    private ISimpleConverter<IInstanceConvertable, IInstance> converter;
    
	public InstanceTreeItemToIInstanceConverter() {
		super(InstanceTreeItem.class, IInstance.class);
		
		// Injection runs after the superclass constructor and uses the Eclipse context found for
		// this class's bundle.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object convert(Object fromObject) {
		
		InstanceTreeItem item = (InstanceTreeItem)fromObject;
		IInstance instance = this.getConverter().convert(item);
		
		// Storing the instance on the item lets the array converter reuse it on later calls
		// instead of converting again.
		item.setInstance(instance);
		
		return instance;
	}
	
	private ISimpleConverter<IInstanceConvertable, IInstance> getConverter() {
		// The converter is created once; if no factory was injected, this returns null.
		if (this.converter == null && this.convertorFactory != null) {
			this.converter = this.convertorFactory.createInstanceConverter();
		}
		return this.converter;
	}
}
