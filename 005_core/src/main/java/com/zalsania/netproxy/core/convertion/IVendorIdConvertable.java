/*
 * Protocol and value that VendorIdConverter turns into a VendorId.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

public interface IVendorIdConvertable {

	FieldbusProtocol getProtocol();

	String getValue();
}
