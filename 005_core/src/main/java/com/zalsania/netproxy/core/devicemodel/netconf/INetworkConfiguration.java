/*
 * Base view of a device model's fieldbus network settings, giving its protocol and owning device
 * model; the EtherNetIP and Profinet subtypes add their own properties.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

public interface INetworkConfiguration extends IDisposableItem {
	public final static String PROP_TARGET_FIELDBUS = "targetFieldbus";	 
	public final static String PROP_DEVICE_MODEL = "deviceModel";	 
	
	FieldbusProtocol getProtocol();
	
	IDeviceModel getDeviceModel();
}
