/*
 * Holds one VendorInformation and one VendorIdManager, both created in the constructor, and
 * disposes both children at most once.
 */
package com.zalsania.netproxy.core.vendordetails.internal;

import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;

public class VendorDetails implements IVendorDetails {

	private VendorInformation vendorInformation;
	private VendorIdManager vendorIdManager;
	private boolean disposed = false;
	
	public VendorDetails() {
		vendorInformation = new VendorInformation();
		vendorIdManager = new VendorIdManager();
	}
	
	@Override
	public IVendorInformation getVendorInformation() {
		return vendorInformation;
	}

	@Override
	public IVendorIdManager getVendorIdManager() {
		return vendorIdManager;
	}

	@Override
	public void dispose() {
		// The disposed flag makes repeat calls no-ops, so the children are disposed only on the
		// first call.
		if (disposed) {
			return;
		}
		vendorInformation.dispose();
		vendorIdManager.dispose();
		// Set only after both children are disposed; if either one throws, the flag stays false.
		this.disposed = true;
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

}
