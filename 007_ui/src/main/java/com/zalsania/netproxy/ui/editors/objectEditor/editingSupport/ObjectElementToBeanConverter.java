/*
 * Wraps one object element in a new bean bound to it.
 */
package com.zalsania.netproxy.ui.editors.objectEditor.editingSupport;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Converter from one element to element bean
 */
public class ObjectElementToBeanConverter extends Converter implements IConverter {

	public ObjectElementToBeanConverter() {
		super(IObjectElement.class, ObjectElementBean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		ObjectElementBean bean = new ObjectElementBean();
		// setElement fills the bean from the element through its bindings, so the returned bean
		// already holds the element's values.
		bean.setElement((IObjectElement) fromObject);

		return bean;
	}
}
