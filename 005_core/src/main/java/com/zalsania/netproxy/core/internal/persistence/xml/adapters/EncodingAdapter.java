/*
 * Stores an Encoding as its integer value through getValue and Encoding.from, passing null through
 * unchanged in both directions.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class EncodingAdapter extends XmlAdapter<Integer, Encoding> {
	
	@Override
	public Integer marshal(Encoding value) throws Exception {
		return value != null ? value.getValue() : null;
	}

	@Override
	public Encoding unmarshal(Integer value) throws Exception {
		return value != null ? Encoding.from(value) : null;
	}

}
