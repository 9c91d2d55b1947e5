/*
 * Converts a core IVendorId into a new VendorIdElementBean for the editor's list, calling
 * setElement so the bean's protocol, value and valueError stay bound to that core object.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor.viewModel;

import com.zalsania.netproxy.core.vendordetails.IVendorId;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class VendorIdToBeanConverter extends Converter implements IConverter {
	public VendorIdToBeanConverter() {
		super(IVendorId.class, VendorIdElementBean.class);
	}
	@Override
	public Object convert(Object fromObject) {
		IVendorId element = (IVendorId)fromObject;
		VendorIdElementBean bean = new VendorIdElementBean();
		bean.setElement(element);		
		return bean;
	}
}
