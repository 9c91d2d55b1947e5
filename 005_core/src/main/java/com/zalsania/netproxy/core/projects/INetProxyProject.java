package com.zalsania.netproxy.core.projects;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.shared.common.IDisposableItem;

import org.eclipse.core.resources.IProject;

/**
 * Interface of Net Proxy Project
 */
public interface INetProxyProject extends IDisposableItem {
	/**
	 * Get project from workspace
	 * @return project
	 */
	public IProject getWorkspaceProject();
	/**
	 * Get Net Proxy Library
	 * @return library
	 */
	public INetProxyLibrary getLibrary();
	/**
	 * Get Net Proxy Application Model
	 * @return application model
	 */
	public IApplicationModel getAppModel();
	/**
	 * Get Net Proxy Device Model
	 * @return device model
	 */
	public IDeviceModelManager getDeviceModelManager();
	/**
	 * Get Net Proxy Product Manager
	 * @return Product manager
	 */
	public IProductManager getProductManager();
	/**
	 * Get Net Proxy Vendor Details
	 * @return vendor details
	 */
	public IVendorDetails getVendorDetails();
}
