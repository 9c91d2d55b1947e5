/*
 * Turns an array of object elements into element beans and keeps one bean per element across
 * calls. Repeated conversions therefore return the same bean instances with their bindings.
 * Elements missing from the latest input are pruned from the cache.
 */
package com.zalsania.netproxy.ui.editors.objectEditor.editingSupport;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter for list of object elements to list of element beans
 */
public class ObjectElementArrayToBeanArrayConverter extends Converter {

	/**
	 * Keyed by the elements' equals and hashCode, and kept for the lifetime of this converter.
	 */
	private Map<IObjectElement, ObjectElementBean> map;
	private ObjectElementToBeanConverter converter;

	public ObjectElementArrayToBeanArrayConverter() {
		super(IObjectElement[].class, ObjectElementBean[].class);
		this.map = new HashMap<IObjectElement, ObjectElementBean>();
		this.converter = new ObjectElementToBeanConverter();
	}

	@Override
	public Object convert(Object fromObject) {
		List<IObjectElement> fromList = Arrays.asList((IObjectElement[]) fromObject);
		List<ObjectElementBean> toList = new ArrayList<ObjectElementBean>();
		// For example, cached [a, b] with input [b, c] drops a, reuses b's bean and creates a new
		// bean for c.
		List<IObjectElement> unused = new ArrayList<>(map.keySet());
		unused.removeAll(fromList);
		for (IObjectElement item : unused) {
			map.remove(item);
		}
		for (IObjectElement modelElem : fromList) {
			ObjectElementBean beanElem = map.get(modelElem);
			if (beanElem == null) {
				beanElem = (ObjectElementBean) converter.convert(modelElem);
				map.put(modelElem, beanElem);
			}
			toList.add(beanElem);
		}
		return toList.toArray(new ObjectElementBean[0]);
	}
}
