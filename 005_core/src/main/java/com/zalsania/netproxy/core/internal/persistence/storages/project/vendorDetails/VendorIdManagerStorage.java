/*
 * Keeps the project's vendor id list in step with VendorIdManager.xml in the vendor details
 * folder. On construction it either writes the in-memory manager to a new file or, if the file
 * already exists, copies the saved ids into the in-memory manager. After that, one listener on the
 * manager and on each vendor id schedules a workspace job that rewrites the whole file whenever
 * the list or an id value changes.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.vendorDetails;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.storages.IStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.ResourceNotFoundException;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.projects.internal.loaderrors.LoadErrorFactory;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.internal.VendorIdManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VendorIdManagerStorage implements IStorage<VendorIdManager> {

	private final String fileName = "VendorIdManager.xml";
	private IVendorDetails vendorDetails;
	private final IXmlMarshaller<VendorIdManager> vendorIdManagerMarshaller;
	private IFolder vendorDetailsFolder;
	/**
	 * The same listener instance is registered on the manager and on every vendor id, which is
	 * what lets both the listener and dispose remove it again.
	 */
	private PropertyChangeListener propertyChangeListener;
	private boolean isDisposed = false;
	private INetProxyProjectManager projectManager;
	private ProjectStorage projectStorage;
	private Logger logger = Logger.getLogger(getClass().getName());

	public VendorIdManagerStorage(final ProjectStorage projectStorage, INetProxyProjectManager projectManager,
			IVendorDetails vendorDetails, IFolder vendorDetailsFolder) {
		super();
		this.projectStorage = projectStorage;
		this.projectManager = projectManager;
		this.vendorDetails = vendorDetails;
		this.vendorDetailsFolder = vendorDetailsFolder;
		vendorIdManagerMarshaller = XmlMarshaller.newInstance(VendorIdManager.class);
		// init runs before the listener is registered, so the ids it copies in from the file do
		// not schedule a save back to that file.
		init();

		propertyChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("vendorIds")) {
					// Removing before adding leaves ids that already had the listener with one
					// registration, while ids new to the list get their first one.
					for (IVendorId vendorId : vendorDetails.getVendorIdManager().getVendorIds()) {
						((IBean) vendorId).removePropertyChangeListener(this);
						vendorId.addPropertyChangeListener(this);
					}
					try {
						// The cast assumes the event came from the VendorIdManager itself.
						change((VendorIdManager) evt.getSource());
					} catch (StorageException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
				} else if (evt.getPropertyName().equals("value")) {
					try {
						change((VendorIdManager) vendorDetails.getVendorIdManager());
					} catch (StorageException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
				}
			}

		};
		// Without a manager nothing is registered, and dispose skips removal under the same
		// condition.
		if (this.vendorDetails.getVendorIdManager() != null) {
			this.vendorDetails.getVendorIdManager().addPropertyChangeListener(propertyChangeListener);
			for (IVendorId vendorId : this.vendorDetails.getVendorIdManager().getVendorIds()) {
				vendorId.addPropertyChangeListener(propertyChangeListener);
			}
		}
	}

	public void dispose() {
		if (!isDisposed) {
			if (vendorDetails.getVendorIdManager() != null) {
				((IBean) vendorDetails.getVendorIdManager()).removePropertyChangeListener(propertyChangeListener);
				for (IVendorId vendorId : vendorDetails.getVendorIdManager().getVendorIds()) {
					((IBean) vendorId).removePropertyChangeListener(propertyChangeListener);
				}
			}
			isDisposed = true;
		} else {
			throw new IllegalStateException("VendorIdManagerStorage already disposed!");
		}
	}

	@Override
	public Class<VendorIdManager> getType() {
		return VendorIdManager.class;
	}

	@Override
	public String getName() {
		return "VendorIdManager";
	}

	@Override
	public VendorIdManager load(IFile file) throws StorageException {
		if (!file.exists()) {
			throw new ResourceNotFoundException(file);
		}
		XmlFile<VendorIdManager> xmlFile = getXmlFile(file);
		return xmlFile.load();
	}

	protected XmlFile<VendorIdManager> getXmlFile(IFile file) {
		return new XmlFile<VendorIdManager>(file, vendorIdManagerMarshaller);
	}

	private void init() {
		if (!(vendorDetailsFolder.getFile(fileName).exists())) {
			// With no file yet, the current in-memory manager becomes the file's first content.
			createVendorIdManagerFile((VendorIdManager) vendorDetails.getVendorIdManager());
		} else {
			try {
				VendorIdManager vendorIdManager = load(vendorDetailsFolder.getFile(fileName));
				vendorDetails.getVendorIdManager().setVendorIds(vendorIdManager.getVendorIds());
			} catch (StorageException e) {
				// A file that fails to load leaves the in-memory ids unchanged and is reported to
				// the project manager as a load problem, so loading continues.
				projectManager.setLoadErrors(new String[] { LoadErrorFactory.createLoadFileProblemString(vendorDetailsFolder.getFile(fileName)) });
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	private void createVendorIdManagerFile(VendorIdManager vendorIdManager) {
		try {
			XmlFile<VendorIdManager> file = getXmlFile(vendorDetailsFolder.getFile(fileName));
			file.save(vendorIdManager);
		} catch (StorageException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private void change(final VendorIdManager vendorIdManager) throws StorageException {
		final XmlFile<VendorIdManager> xmlFile = getXmlFile(vendorDetailsFolder.getFile(fileName));
		// The getXmlFile shown here always returns a new XmlFile, so this early return applies
		// only to an override that returns null.
		if (xmlFile == null) {
			return;
		}
		// The save runs in an unnamed workspace job, so change returns before the file is written
		// and each event schedules its own job. Save errors are only logged, and the job always
		// reports OK.
		WorkspaceJob job = new WorkspaceJob("") {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				try {
					xmlFile.save(vendorIdManager);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

}
