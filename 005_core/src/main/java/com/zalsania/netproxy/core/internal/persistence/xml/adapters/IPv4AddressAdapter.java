/*
 * Stores an IPv4Address as its toString text and rebuilds it with IPv4Address.create; null passes
 * through unchanged in both directions.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IPv4AddressAdapter extends XmlAdapter<String, IPv4Address> {

	@Override
	public String marshal(IPv4Address ipAddress) throws Exception {
		return ipAddress != null ? ipAddress.toString() : null;
	}

	@Override
	public IPv4Address unmarshal(String ipAddress) throws Exception {
		return ipAddress != null ? IPv4Address.create(ipAddress) : null;
	}

}
