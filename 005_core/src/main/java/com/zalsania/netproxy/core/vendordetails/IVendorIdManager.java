package com.zalsania.netproxy.core.vendordetails;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.shared.common.IDisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

/**
 * Holds the vendor ids. The default implementation creates one per fieldbus protocol except NONE
 * and returns null for an unmatched protocol.
 */
public interface IVendorIdManager extends IDisposableItem, IErrorableObject {

	/** name of property <code>vendorIds</code> */
	public static final String PROP_VENDOR_IDS = "vendorIds";

	/**
	 * @return an array of vendor ids
	 */
	public IVendorId[] getVendorIds();

	/**
	 * @param vendorIds
	 *            the array of vendorIds to set
	 */
	public void setVendorIds(IVendorId[] vendorIds);

	/**
	 * @param protocol
	 * @return the IVendorId for given protocol
	 */
	public IVendorId getVendorId(FieldbusProtocol protocol);
}
