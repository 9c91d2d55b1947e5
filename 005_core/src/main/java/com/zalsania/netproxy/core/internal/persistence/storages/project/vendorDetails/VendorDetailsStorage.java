/*
 * Connects a project's vendor details to one storage folder. The constructor gets the vendor
 * details from the project manager and builds two child storages on the same folder: one for the
 * vendor information file and one for the vendor id file. Disposing this storage disposes both
 * children, which removes their listeners from the model.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.storages.project.HiddenStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;

import org.eclipse.core.resources.IFolder;

/**
 * Speichert bzw. lädt die Herstellerinformationen und Hersteller-IDs eines Projekts und verwaltet deren Inhalt.
 */
public class VendorDetailsStorage extends HiddenStorage {

	private IVendorDetails vendorDetails;
	private VendorInformationStorage vendorInformationStorage;
	private VendorIdManagerStorage vendorIdManagerStorage;
	private INetProxyProjectManager projectManager;
	private ProjectStorage projectStorage;

	public VendorDetailsStorage(final ProjectStorage projectStorage, INetProxyProjectManager projectManager,
			IFolder vendorDetailsFolder) {
		// HiddenStorage receives the folder here, and init then passes the inherited storageFolder
		// field to both children.
		super(vendorDetailsFolder);
		this.projectStorage = projectStorage;
		this.projectManager = projectManager;
		vendorDetails = projectManager.getProject().getVendorDetails();
		// init must run after vendorDetails is assigned, because both children read that object
		// and listen to it.
		init();
	}

	@Override
	public void dispose() {
		// Each child throws IllegalStateException on a second dispose, so this method can succeed
		// only once.
		vendorInformationStorage.dispose();
		vendorIdManagerStorage.dispose();
	}

	private void init() {
		vendorInformationStorage = new VendorInformationStorage(projectStorage, projectManager, vendorDetails,
				storageFolder);
		vendorIdManagerStorage = new VendorIdManagerStorage(projectStorage, projectManager, vendorDetails, storageFolder);
	}

	public IFolder getRootFolder() {
		return storageFolder;
	}

}
