/*
 * Wraps one IProfinetAlarmsElement in a new ProfinetAlarmsElementBean; the array converter calls
 * it only for elements it has not cached yet.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsElementBean;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Diese Klasse ist der Konverter für ein PROFINET Alarms Element.
 */
public class ModelToTargetAlarmsElementConverter extends Converter {

	/**
	 * Standard Konstruktor.
	 */
	public ModelToTargetAlarmsElementConverter() {
		super(IDiagnosticConfigurationElement.class, ProfinetAlarmsElementBean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		ProfinetAlarmsElementBean bean = null;
		// setElement binds the bean's properties to those of the element, so edits pass between
		// them. Input that is not an IProfinetAlarmsElement, including null, yields null.
		if (fromObject instanceof IProfinetAlarmsElement) {
			bean = new ProfinetAlarmsElementBean();
			bean.setElement((IProfinetAlarmsElement) fromObject);
		}
		return bean;
	}
}
