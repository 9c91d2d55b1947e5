/*
 * Owns one VendorId per FieldbusProtocol other than NONE, looks entries up by protocol, and
 * disposes them along with itself. It also gathers their value errors on request. Unlike VendorId,
 * which keeps its errors, this class rebuilds the list on every getErrors call.
 */
package com.zalsania.netproxy.core.vendordetails.internal;

import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.List;

public class VendorIdManager extends DisposableItem implements IVendorIdManager {

	private IVendorId[] vendorIds;

	/**
	 * Constructor.
	 * 
	 */
	public VendorIdManager() {
		List<IVendorId> result = new ArrayList<IVendorId>();
		for (FieldbusProtocol protocol : FieldbusProtocol.values()) {
			// NONE gets no stored entry; getVendorId handles it separately.
			if (!protocol.equals(FieldbusProtocol.NONE)) {
				result.add(new VendorId(protocol));
			}
		}
		vendorIds = result.toArray(new IVendorId[result.size()]);
	}

	@Override
	public IVendorId[] getVendorIds() {
		return this.vendorIds;
	}

	@Override
	public void setVendorIds(final IVendorId[] vendorIds) {
		final IVendorId[] oldVendorIds = this.vendorIds;
		this.vendorIds = vendorIds;
		firePropertyChange(PROP_VENDOR_IDS, oldVendorIds, vendorIds);
	}

	@Override
	public IVendorId getVendorId(FieldbusProtocol protocol) {

		if (protocol.equals(FieldbusProtocol.NONE)) {
			// NONE yields a fresh VendorId on every call, never one from the array, so changes
			// made to it are not kept.
			return new VendorId(protocol);
		}
		for (IVendorId vendorId : vendorIds) {
			if (vendorId.getProtocol().equals(protocol)) {
				return vendorId;
			}
		}
		// Reached only for a protocol with no entry, for example after setVendorIds replaced the
		// array with one that lacks that protocol.
		return null;
	} 

	@Override
	public void dispose() {
		for (IVendorId vendorId : this.vendorIds) {
			vendorId.dispose();
		}
		// The children are disposed before the manager itself.
		super.dispose();
	}


	@Override
	public IValidationError[] getErrors() {
		final List<IValidationError> errors = new ArrayList<IValidationError>();
		for (IVendorId vendorId : vendorIds) {
			if (vendorId.getValueError().hasError()) {
				errors.add(vendorId.getValueError().getError());
			}
		}
		return errors.toArray(new IValidationError[errors.size()]);
	}

	@Override
	public String getErrorPath() {
		return "Vendor Details/Vendor ID";
	}

}
