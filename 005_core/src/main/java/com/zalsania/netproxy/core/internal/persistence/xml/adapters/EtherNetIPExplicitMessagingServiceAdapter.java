/*
 * Converts an EtherNetIPExplicitMessagingService to and from a numeric string through its integer
 * value, passing null through in both directions.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class EtherNetIPExplicitMessagingServiceAdapter extends XmlAdapter<String, EtherNetIPExplicitMessagingService> {

	@Override
	public EtherNetIPExplicitMessagingService unmarshal(String value) throws Exception {
		// Integer.decode accepts decimal text as well as hex prefixed with 0x or #.
		return (value != null ? EtherNetIPExplicitMessagingService.fromValue(Integer.decode(value)) : null);
	}

	@Override
	public String marshal(EtherNetIPExplicitMessagingService value) throws Exception {
		// Pads to at least two uppercase hex digits, so value 14 is written as 0x0E.
		return (value != null ? String.format("0x%02X", value.getValue()) : null);
	}

}
