/*
 * Keeps the project's vendor name, address, phone and URL in step with VendorInformation.xml in
 * the vendor details folder. On construction it either writes the in-memory object to a new file
 * or copies the four saved fields into the in-memory object. A listener then reacts to changes of
 * those four properties by scheduling a workspace job that rewrites the file, until dispose
 * detaches it.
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
import com.zalsania.netproxy.core.vendordetails.internal.VendorInformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VendorInformationStorage implements IStorage<VendorInformation> {

	private final String fileName = "VendorInformation.xml";
	private IVendorDetails vendorDetails;
	private final IXmlMarshaller<VendorInformation> vendorInformationMarshaller;
	private IFolder vendorDetailsFolder;
	private PropertyChangeListener propertyChangeListener;
	private boolean isDisposed = false;
	private INetProxyProjectManager projectManager;
	private ProjectStorage projectStorage;
	private Logger logger = Logger.getLogger(getClass().getName());

	public VendorInformationStorage(final ProjectStorage projectStorage, INetProxyProjectManager projectManager,
			IVendorDetails vendorDetails, IFolder vendorDetailsFolder) {
		super();
		this.projectStorage = projectStorage;
		this.projectManager = projectManager;
		this.vendorDetails = vendorDetails;
		this.vendorDetailsFolder = vendorDetailsFolder;
		vendorInformationMarshaller = XmlMarshaller.newInstance(VendorInformation.class);
		// init runs before the listener is registered, so the four setters it calls do not
		// schedule a save of the values just read.
		init();

		propertyChangeListener = new PropertyChangeListener() {

			// Only these four property names trigger a save. For example, setting the phone fires
			// "vendorPhone", which is in the list, so change schedules a rewrite; an event with
			// any other name is ignored.
			List<String> properties = new ArrayList<String>();
			{
				properties.add("vendorName");
				properties.add("vendorAddress");
				properties.add("vendorPhone");
				properties.add("vendorUrl");
			}

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (properties.contains(evt.getPropertyName())) {
					try {
						// The cast assumes the event source is the VendorInformation object
						// itself.
						change((VendorInformation) evt.getSource());
					} catch (StorageException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
				}
			}

		};
		// Without a VendorInformation nothing is registered, and dispose skips removal under the
		// same condition.
		if (this.vendorDetails.getVendorInformation() != null) {
			this.vendorDetails.getVendorInformation().addPropertyChangeListener(propertyChangeListener);
		}
	}

	public void dispose() {
		if (!isDisposed) {
			if (vendorDetails.getVendorInformation() != null) {
				((IBean) vendorDetails.getVendorInformation()).removePropertyChangeListener(propertyChangeListener);
			}
			isDisposed = true;
		} else {
			// A second dispose is rejected instead of being ignored.
			throw new IllegalStateException("VendorInformationStorage already disposed!");
		}
	}

	@Override
	public Class<VendorInformation> getType() {
		return VendorInformation.class;
	}

	@Override
	public String getName() {
		return "VendorInformation";
	}

	@Override
	public VendorInformation load(IFile file) throws StorageException {
		// A missing file is reported as ResourceNotFoundException before the XML layer is reached.
		if (!file.exists()) {
			throw new ResourceNotFoundException(file);
		}
		XmlFile<VendorInformation> xmlFile = getXmlFile(file);
		return xmlFile.load();
	}

	protected XmlFile<VendorInformation> getXmlFile(IFile file) {
		return new XmlFile<VendorInformation>(file, vendorInformationMarshaller);
	}

	private void init() {
		if (!(vendorDetailsFolder.getFile(fileName).exists())) {
			// With no file yet, the current in-memory object becomes the file's first content.
			createVendorInformationFile((VendorInformation) vendorDetails.getVendorInformation());
		} else if (vendorDetails.getVendorInformation() != null) {
			try {
				VendorInformation vendorInfo = load(vendorDetailsFolder.getFile(fileName));
				vendorDetails.getVendorInformation().setVendorAddress(vendorInfo.getVendorAddress());
				vendorDetails.getVendorInformation().setVendorName(vendorInfo.getVendorName());
				vendorDetails.getVendorInformation().setVendorPhone(vendorInfo.getVendorPhone());
				vendorDetails.getVendorInformation().setVendorUrl(vendorInfo.getVendorUrl());
			} catch (StorageException e) {
				// On a load failure the in-memory fields keep their values, and the file is
				// reported to the project manager as a load problem.
				projectManager.setLoadErrors(new String[] { LoadErrorFactory.createLoadFileProblemString(vendorDetailsFolder.getFile(fileName)) });
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	private void createVendorInformationFile(VendorInformation vendorInformation) {
		try {
			XmlFile<VendorInformation> file = getXmlFile(vendorDetailsFolder.getFile(fileName));
			file.save(vendorInformation);
		} catch (StorageException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private void change(final VendorInformation vendorInformation) throws StorageException {
		final XmlFile<VendorInformation> xmlFile = getXmlFile(vendorDetailsFolder.getFile(fileName));
		if (xmlFile == null) {
			return;
		}
		// The write happens later in an unnamed workspace job, after
		// projectStorage.prepareForModification. Errors are only logged, and the job always
		// returns OK.
		WorkspaceJob job = new WorkspaceJob("") {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				try {
					xmlFile.save(vendorInformation);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

}
