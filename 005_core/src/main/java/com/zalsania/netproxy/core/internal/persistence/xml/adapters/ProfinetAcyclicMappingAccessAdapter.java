/*
 * Converts a ProfinetAcyclicMappingAccess to and from its integer value. The value is written as
 * hex, such as 0x0A for 10, and read back with Integer.decode, which also takes decimal text; null
 * passes through.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ProfinetAcyclicMappingAccessAdapter extends XmlAdapter<String, ProfinetAcyclicMappingAccess> {

	@Override
	public ProfinetAcyclicMappingAccess unmarshal(String value) throws Exception {
		return (value != null ? ProfinetAcyclicMappingAccess.fromValue(Integer.decode(value)) : null);
	}

	@Override
	public String marshal(ProfinetAcyclicMappingAccess value) throws Exception {
		return (value != null ? String.format("0x%02X", value.getValue()) : null);
	}

}
