/*
 * Bundles one workspace project with its own library, application model, device model manager,
 * product manager and vendor details. Each part is created new in the constructor and returned
 * unchanged by the getters, so callers share these instances for as long as the project lives.
 * Disposing the project disposes the inherited part first, then each of the five parts in turn.
 */
package com.zalsania.netproxy.core.projects.internal;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.internal.ApplicationModel;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.internal.NetProxyLibrary;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModelManager;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.internal.ProductManager;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.internal.VendorDetails;
import com.zalsania.netproxy.shared.common.DisposableItem;

import org.eclipse.core.resources.IProject;

/**
 * Implementation of {@link INetProxyProject}
 */
public class NetProxyProject extends DisposableItem implements INetProxyProject {

	private IProject workspaceProject;
	private NetProxyLibrary library;
	private IApplicationModel appModel;
	private IDeviceModelManager deviceModelManager;
	private IProductManager productManager;
	private VendorDetails vendorDetails;
	
	/**
	 * Each construction builds a fresh set of the five parts, so two instances made for the same
	 * workspace project share no model state. The workspace project is stored as given, without a
	 * null check.
	 */
	public NetProxyProject(IProject workspaceProject) {
		this.workspaceProject = workspaceProject;
		this.library = new NetProxyLibrary();
		this.appModel = new ApplicationModel();
		this.deviceModelManager = new DeviceModelManager();
		this.productManager = new ProductManager();
		this.vendorDetails = new VendorDetails();
	}

	@Override
	public IProject getWorkspaceProject() {
		return workspaceProject;
	}

	@Override
	public INetProxyLibrary getLibrary() {
		return library;
	}

	@Override
	public IApplicationModel getAppModel() {
		return appModel;
	}
	
	@Override
	public IProductManager getProductManager() {
		return productManager;
	}
	
	@Override
	public IDeviceModelManager getDeviceModelManager() {
		return deviceModelManager;
	}

	@Override
	public IVendorDetails getVendorDetails() {
		return vendorDetails;
	}
	
	@Override
	public void dispose() {
		// The inherited dispose runs before the parts. The parts then follow in a fixed order, so
		// an exception from one leaves the parts after it undisposed.
		super.dispose();
		productManager.dispose();
		deviceModelManager.dispose();
		appModel.dispose();
		library.dispose();
		vendorDetails.dispose();
	}
}
