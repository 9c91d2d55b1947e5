/*
 * Turns an array of element beans into an array of object elements in the same order. Each bean's
 * bound element is reused, and an element is created only for beans that have none.
 */
package com.zalsania.netproxy.ui.editors.objectEditor.editingSupport;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter for list of element beans to list of object elements
 */
public class BeanArrayToObjectElementArrayConverter extends Converter {

	private BeanToObjectElementConverter converter;

	public BeanArrayToObjectElementArrayConverter() {
		super(ObjectElementBean[].class, IObjectElement[].class);
		this.converter = new BeanToObjectElementConverter();
	}

	@Override
	public Object convert(Object fromObject) {
		List<IObjectElement> toList = new ArrayList<IObjectElement>();
		for (ObjectElementBean item : (ObjectElementBean[]) fromObject) {
			IObjectElement objectElem = item.getElement();
			if (objectElem == null) {
				// Creating the element also binds the bean to it, so a later conversion returns
				// that same element.
				objectElem = (IObjectElement) converter.convert(item);
			}
			toList.add(objectElem);
		}

		return toList.toArray(new IObjectElement[0]);
	}
}
