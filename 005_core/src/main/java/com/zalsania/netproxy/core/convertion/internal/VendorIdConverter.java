/*
 * Creates a VendorId for the source's fieldbus protocol, then sets its value string, so the
 * protocol is fixed at construction while the value is applied afterwards.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.convertion.IVendorIdConvertable;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.internal.VendorId;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class VendorIdConverter implements ISimpleConverter<IVendorIdConvertable, IVendorId> {

	@Override
	public IVendorId convert(IVendorIdConvertable fromElement) {
		VendorId vendorId = new VendorId(fromElement.getProtocol());
		vendorId.setValue(fromElement.getValue());
		return vendorId;
	}

}
