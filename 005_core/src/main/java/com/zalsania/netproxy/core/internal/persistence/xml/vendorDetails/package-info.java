/**
 * Registers FieldbusProtocolAdapter for every FieldbusProtocol in this package, so the protocol
 * attribute of VendorIdDto goes through the adapter when it is written and read.
 */
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(type = FieldbusProtocol.class, value = FieldbusProtocolAdapter.class))
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.adapters.FieldbusProtocolAdapter;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
