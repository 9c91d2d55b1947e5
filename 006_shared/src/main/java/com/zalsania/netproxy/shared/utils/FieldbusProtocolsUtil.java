package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The fieldbus protocols that the program's configuration offers.
 */
public class FieldbusProtocolsUtil {

	/** System property (settable in config.ini) with a comma-separated list of constant names. */
	public static final String SUPPORTED_PROTOCOLS_PROPERTY = "SupportedFieldbusProtocols";

	/**
	 * The protocols named in {@link #SUPPORTED_PROTOCOLS_PROPERTY}, e.g. "ETHERNET_IP,PROFINET_IO";
	 * unknown names are skipped. Null when the property is unset or names no known protocol.
	 */
	public static FieldbusProtocol[] loadDefaultFromConfig() {
		String configured = System.getProperty(SUPPORTED_PROTOCOLS_PROPERTY);
		if (configured == null) {
			return null;
		}
		List<FieldbusProtocol> protocols = new ArrayList<>();
		for (String name : configured.split(",")) {
			if (FieldbusProtocol.contains(name.trim())) {
				protocols.add(FieldbusProtocol.valueOf(name.trim()));
			}
		}
		return protocols.isEmpty() ? null : protocols.toArray(new FieldbusProtocol[0]);
	}
}
