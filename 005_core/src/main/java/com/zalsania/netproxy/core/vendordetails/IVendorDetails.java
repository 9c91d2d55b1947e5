/*
 * Groups a product's vendor information and vendor id manager behind a dispose lifecycle.
 */
package com.zalsania.netproxy.core.vendordetails;

public interface IVendorDetails {
	/**
	 * @return IVendorInformation
	 */
	public IVendorInformation getVendorInformation();

	/**
	 * @return IVendorIdManager
	 */
	public IVendorIdManager getVendorIdManager();
	
	public void dispose();
	
	public boolean isDisposed();
}
