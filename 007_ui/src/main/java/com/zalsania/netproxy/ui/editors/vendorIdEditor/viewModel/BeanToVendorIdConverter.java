/*
 * Converts a VendorIdElementBean from the editor's list into a core IVendorId, then hands that
 * object back to the bean. The constructor injects the converter factory from the Eclipse context
 * found for this class's bundle. The core converter is created from that factory on first use and
 * kept for later calls.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor.viewModel;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IVendorIdConvertable;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class BeanToVendorIdConverter extends Converter implements IConverter {
	@Inject @Optional private IConverterFactory convertorFactory;
	private ISimpleConverter<IVendorIdConvertable, IVendorId> coreVendorIdConverter;

	public BeanToVendorIdConverter() {
		super(VendorIdElementBean.class, IVendorId.class);
		// Injection runs here rather than through a container, so convertorFactory is filled from
		// the bundle's Eclipse context; if that context has none, it stays null.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public Object convert(Object fromObject) {
		VendorIdElementBean elemBean = (VendorIdElementBean)fromObject;
		IVendorId objectElem = getCoreConverter().convert(elemBean);
		// Attaching the result makes the bean bind its protocol, value and valueError to the new
		// core object.
		elemBean.setElement(objectElem);
		return objectElem;
	}
	
	private ISimpleConverter<IVendorIdConvertable, IVendorId> getCoreConverter() {
		// The converter is created once and cached; while no factory was injected, this returns
		// null and is retried on each call.
		if (coreVendorIdConverter == null && convertorFactory != null) {
			coreVendorIdConverter = convertorFactory.createVendorIdConverter();
		}
		return coreVendorIdConverter;
	}

}
