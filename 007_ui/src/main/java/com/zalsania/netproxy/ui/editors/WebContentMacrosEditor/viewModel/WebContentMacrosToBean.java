/*
 * Model-to-target converter for the list binding: it wraps each core macro object in a new
 * WebContentMacrosElementBean, and setCoreModel binds the bean's properties to that object.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel;

import com.zalsania.netproxy.core.products.IWebContentMacros;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class WebContentMacrosToBean extends Converter implements IConverter {

	public WebContentMacrosToBean() {
		super(IWebContentMacros.class, WebContentMacrosElementBean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		WebContentMacrosElementBean beanElement = new WebContentMacrosElementBean();
		beanElement.setCoreModel((IWebContentMacros) fromObject);
		return beanElement;
	}

}
