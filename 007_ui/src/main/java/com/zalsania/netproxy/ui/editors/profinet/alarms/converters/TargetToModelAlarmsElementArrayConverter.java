/*
 * Turns an array of alarm beans into model elements in the same order. It reuses a model element
 * already attached to a bean and sends only unattached beans to the single-element converter,
 * which also attaches its result to the bean.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsElementBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter, used for Data Binding, which convert {@link ProfinetAlarmsElementBean} array
 * to {@link IProfinetAlarmsElement} array.
 */
public class TargetToModelAlarmsElementArrayConverter extends Converter {

	/** Core converter which is used for alarms conversion. */
	private TargetToModelAlarmsElementConverter converter;

	@SuppressWarnings("boxing")
	public TargetToModelAlarmsElementArrayConverter() {
		super(ProfinetAlarmsElementBean[].class, IProfinetAlarmsElement[].class);
		// Created once here and reused for every call, so its setup runs only once per array
		// converter.
		converter = new TargetToModelAlarmsElementConverter();
	}

	@Override
	public Object convert(final Object fromObject) {
		List<IProfinetAlarmsElement> toList = new ArrayList<>();

		for (ProfinetAlarmsElementBean item : (ProfinetAlarmsElementBean[]) fromObject) {
			// Beans already converted keep their existing element, so repeated conversions do not
			// create new model objects.
			IProfinetAlarmsElement objectElem = item.getElement();
			if (objectElem == null) {
				objectElem = (IProfinetAlarmsElement) converter.convert(item);
			}
			toList.add(objectElem);
		}

		// The zero-length array only fixes the element type; an empty input array gives an empty
		// result, and a null input array throws NullPointerException in the loop above.
		return toList.toArray(new IProfinetAlarmsElement[0]);
	}
}
