/*
 * Stores a QoS as its integer value through getValue and QoS.from, passing null through unchanged
 * in both directions.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class QoSAdapter extends XmlAdapter<Integer, QoS> {

	@Override
	public Integer marshal(QoS value) throws Exception {
		return value!= null ? value.getValue() : null;
	}

	@Override
	public QoS unmarshal(Integer value) throws Exception {
		return value != null ? QoS.from(value) : null;
	}
}
