/*
 * Persists one model variant to one XML file and keeps that file current. setVariant attaches save
 * listeners to the variant, to its IO manager's "configurations", to each instance's "name" and
 * "elements", and to each element's value, overriden, unit, min and max properties. A name change
 * renames the file, and the variant's disposal deletes the file and disposes this storage. save()
 * merges bursts of calls on a background thread, and every file operation runs as a workspace job
 * that first calls projectStorage.prepareForModification().
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.application;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.utils.FileNameEncoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Storage of the model variant.
 */
public class ModelVariantStorage extends DisposableItem {

	/**
	 * Null before a variant is set and after dispose; listeners are attached and removed only
	 * through setVariant.
	 */
	private ModelVariant variant;
	/**
	 * Created by setFile; load, save, rename, delete and getFile all dereference it, so a file
	 * must be set before they run.
	 */
	private XmlFile<ModelVariant> xmlFile;

	/**
	 * One marshaller is shared by every XmlFile this storage creates.
	 */
	private final IXmlMarshaller<ModelVariant> modelVariantMarshaller = XmlMarshaller
			.newInstance(ModelVariant.class);

	private PropertyChangeListener variantDisposedListener;
	private PropertyChangeListener variantRenamedListener;

	private PropertyChangeListener variantInstancesListener;
	private PropertyChangeListener instanceElemenetsListener;
	private PropertyChangeListener saveListener;

	private ProjectStorage projectStorage;

	// Delay in milliseconds used to collect further save requests.
	private final long WAIT_TIME = 500;

	/**
	 * Monitor the debounce thread waits on; save() notifies it to restart the waiting period.
	 */
	private Object syncObject = new Object();
	/**
	 * At most one debounce thread is started while the previous one is alive.
	 */
	private Thread savingThread;

	private Logger logger = Logger.getLogger(getClass().getName());

	/*
	 * Constructors
	 * =========================================================================
	 */
	public ModelVariantStorage(ProjectStorage projectStorage) {
		this.projectStorage = projectStorage;
	}

	/**
	 * Creates storage and loads model variant from file.
	 * 
	 * @param file
	 * @param projectStorage
	 * @return model variant storage
	 * @throws StorageException
	 */
	public static ModelVariantStorage load(IFile file,
			ProjectStorage projectStorage) throws StorageException {
		// The file must be set first because loading goes through xmlFile. A file whose name
		// differs from getFileName of the variant it contains is rejected, so later renames and
		// saves address the file the name would produce.
		ModelVariantStorage storage = new ModelVariantStorage(projectStorage);
		storage.setFile(file);
		ModelVariant modelVariant = storage.xmlFile.load();
		if (!getFileName(modelVariant).equals(storage.xmlFile.getFilename()))
			throw new StorageException("Different name in file contents.");
		storage.setVariant(modelVariant);
		return storage;
	}

	/*
	 * Accessors
	 * =========================================================================
	 */
	public void setVariant(ModelVariant variant) {
		// Old listeners are removed before the field changes, so the previous variant and its
		// instances stop triggering saves.
		removeVariantListeners();
		this.variant = variant;
		addVariantListeners();
	}

	public ModelVariant getVariant() {
		return variant;
	}

	public void setFile(IFile file) {
		if (file == null)
			xmlFile = null;
		else
			xmlFile = new XmlFile<ModelVariant>(file, modelVariantMarshaller);
	}

	public IFile getFile() {
		return xmlFile.getFile();
	}

	private PropertyChangeListener getVariantDisposedListener() {
		if (variantDisposedListener == null)
			variantDisposedListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Fires when the variant is disposed; it deletes the file and ends in this
					// storage's dispose.
					delete();
				}
			};
		return variantDisposedListener;
	}

	private PropertyChangeListener getVariantRenamedListener() {
		if (variantRenamedListener == null)
			variantRenamedListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					rename();
				}
			};
		return variantRenamedListener;
	}

	private PropertyChangeListener getVariantInstancesListener() {
		if (variantInstancesListener == null)
			variantInstancesListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// The instance array changed, so instance and element listeners are rewired
					// before saving the new set.
					Object[] oldInstances = (Object[]) evt.getOldValue();
					Object[] newInstances = (Object[]) evt.getNewValue();
					refreshInstanceListeners(oldInstances, newInstances);
					save();
				}
			};
		return variantInstancesListener;
	}

	private PropertyChangeListener getInstanceElementsListener() {
		if (instanceElemenetsListener == null)
			instanceElemenetsListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					Object[] oldElements = (Object[]) evt.getOldValue();
					Object[] newElements = (Object[]) evt.getNewValue();
					// When an instance's element array changes, the save listener is moved for
					// each of the five element properties, then the variant is saved.
					ListenerHelper.refreshListeners(oldElements, newElements,
							getSaveListener(), "value");
					ListenerHelper.refreshListeners(oldElements, newElements,
							getSaveListener(), "overriden");
					ListenerHelper.refreshListeners(oldElements, newElements,
							getSaveListener(), "unit");
					ListenerHelper.refreshListeners(oldElements, newElements,
							getSaveListener(), "min");
					ListenerHelper.refreshListeners(oldElements, newElements,
							getSaveListener(), "max");
					save();
				}
			};
		return instanceElemenetsListener;
	}

	private PropertyChangeListener getSaveListener() {
		if (saveListener == null)
			saveListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					save();
				}
			};
		return saveListener;
	}

	/**
	 * Creates filename for the model variant.
	 * 
	 * @param variant
	 * @return filename
	 */
	public static String getFileName(IModelVariant variant) {
		// Encodes the variant name and appends ".xml"; load() uses the same rule to check a file's
		// name.
		return String.format("%s.xml",
				FileNameEncoder.encode(variant.getName()));
	}

	/*
	 * Services
	 * =========================================================================
	 */
	private void delete() {
		deleteInWorkspaceJob();
	}

	/**
	 * Saves the model variant and all related instance configurations. This
	 * method will not save the files immediately but will wait for
	 * {@value #WAIT_TIME} to receive more "save" calls. If a new "save is
	 * invoked before {@value #WAIT_TIME} is passed, save operation will be
	 * postponed until WAIT_TIME passes once again.
	 */
	public void save() {
		// Debounce. If the thread is alive, the notify wakes it early; it then measures less than
		// WAIT_TIME since its last wake and waits again. For calls at 0, 200 and 600 ms, the
		// thread wakes at 200 and 600 and finally times out at about 1100 ms, when the elapsed 500
		// ms ends the loop and the save job is scheduled.
		if (savingThread != null && savingThread.isAlive())
			synchronized (syncObject) {
				syncObject.notifyAll();
			}
		else {
			savingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					long lastSave = 0;
					try {
						do {
							lastSave = System.currentTimeMillis();
							synchronized (syncObject) {
								syncObject.wait(WAIT_TIME);
							}
							// An interrupt skips the rest of the waiting and goes straight to
							// saving.
							if (Thread.currentThread().isInterrupted())
								throw new InterruptedException();
						} while (System.currentTimeMillis() - lastSave < WAIT_TIME);
					} catch (InterruptedException e) {
						// Exception thrown, do nothing, just proceed
						// to file creation.
					}
					// The job reads the variant when it runs, so it writes the latest state rather
					// than the state at the first call.
					saveInWorkspaceJob();
				}
			});
			savingThread.start();
		}
	}

	private void rename() {
		renameInWorkspaceJob();
	}

	/*
	 * WorkspaceJobs
	 * =========================================================================
	 */
	private void deleteInWorkspaceJob() {
		// A file that was never written needs no job; the storage is just disposed.
		if (!xmlFile.exists()) {
			dispose();
			return;
		}
		WorkspaceJob job = new WorkspaceJob("saving") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				projectStorage.prepareForModification();
				try {
					// Existence is checked again inside the job, since the file may have changed
					// between scheduling and running.
					if (xmlFile.exists())
						xmlFile.delete();
				}
				// File can not be deleted.
				catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return new Status(IStatus.ERROR, "com.zalsania.netproxy.core",
							"Error deleting file.");
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		// Disposing right after scheduling leaves xmlFile intact, because dispose only clears the
		// variant, so the job can still delete the file.
		dispose();
	}

	private void saveInWorkspaceJob() {
		WorkspaceJob job = new WorkspaceJob("saving") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				projectStorage.prepareForModification();
				try {
					// After dispose the variant is null, so a delayed save then writes nothing.
					if (variant != null)
						xmlFile.save(variant);
				}
				// Model contents can not be saved.
				catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return new Status(IStatus.ERROR, "com.zalsania.netproxy.core",
							"Error saving file.");
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	private void renameInWorkspaceJob() {
		WorkspaceJob job = new WorkspaceJob("saving") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				projectStorage.prepareForModification();
				try {
					// A local copy keeps the null check and its later uses consistent even if
					// setVariant runs on another thread meanwhile.
					ModelVariant current = variant;
					if (current != null && xmlFile.exists()) {
						// rename returns a new XmlFile that replaces the field, so later saves go
						// to the new name. Rewriting the content keeps the stored name matching
						// the file name that load() checks.
						xmlFile = xmlFile.rename(getFileName(current));
						xmlFile.save(current);
					}
				}
				// File can not be renamed or saved.
				catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return new Status(IStatus.ERROR, "com.zalsania.netproxy.core",
							"Error saving file.");
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Adds all listeners on the variant as well on all related items.
	 */
	private void addVariantListeners() {
		if (variant == null)
			return;
		variant.addPropertyChangeListener("name",
				getVariantRenamedListener());
		variant.addPropertyChangeListener("instances",
				getVariantInstancesListener());
		variant.addPropertyChangeListener("disposed",
				getVariantDisposedListener());
		variant.getIOManager().addPropertyChangeListener("configurations",
				getSaveListener());
		// Treating every current instance as newly added attaches listeners to all instances and
		// their elements.
		this.refreshInstanceListeners(new Object[0], variant.getInstances());
	}

	/**
	 * Removes all listeners on the variant as well on all related items.
	 */
	private void removeVariantListeners() {
		if (variant == null)
			return;
		variant.removePropertyChangeListener("name",
				getVariantRenamedListener());
		variant.removePropertyChangeListener("instances",
				getVariantInstancesListener());
		variant.removePropertyChangeListener("disposed",
				getVariantDisposedListener());
		variant.getIOManager().removePropertyChangeListener("configurations",
				getSaveListener());	
		// Treating every instance as removed detaches the instance and element listeners that
		// addVariantListeners attached.
		refreshInstanceListeners(variant.getInstances(), new Object[0]);
	}

	/**
	 * Refreshes listeners on instances and their elements.
	 */
	private void refreshInstanceListeners(Object[] oldInstances,
			Object[] newInstances) {
		ListenerHelper.refreshListeners(oldInstances, newInstances,
				getSaveListener(), "name");
		ListenerHelper.refreshListeners(oldInstances, newInstances,
				getInstanceElementsListener(), "elements");

		// The instance-level refresh above covers only the instances' own properties, so element
		// listeners of removed instances are detached one property at a time.
		Object[] removed = ArrayComparer.getRemoved(oldInstances, newInstances);
		for (Object removedInstance : removed) {
			Object[] elements = ((IInstance) removedInstance).getElements();
			ListenerHelper.refreshListeners(elements, new Object[0],
					getSaveListener(), "value");
			ListenerHelper.refreshListeners(elements, new Object[0],
					getSaveListener(), "overriden");
			ListenerHelper.refreshListeners(elements, new Object[0],
					getSaveListener(), "unit");
			ListenerHelper.refreshListeners(elements, new Object[0],
					getSaveListener(), "min");
			ListenerHelper.refreshListeners(elements, new Object[0],
					getSaveListener(), "max");
		}

		Object[] added = ArrayComparer.getAdded(oldInstances, newInstances);
		// Elements of newly added instances get the save listener for the same five properties.
		for (Object addedInstance : added) {
			Object[] elements = ((IInstance) addedInstance).getElements();
			ListenerHelper.refreshListeners(new Object[0], elements,
					getSaveListener(), "value");
			ListenerHelper.refreshListeners(new Object[0], elements,
					getSaveListener(), "overriden");
			ListenerHelper.refreshListeners(new Object[0], elements,
					getSaveListener(), "unit");
			ListenerHelper.refreshListeners(new Object[0], elements,
					getSaveListener(), "min");
			ListenerHelper.refreshListeners(new Object[0], elements,
					getSaveListener(), "max");
		}
	}

	/*
	 * IDisposable
	 * ========================================================================
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Detaches every listener through setVariant(null) but keeps xmlFile, which a pending
		// delete or save job may still use.
		setVariant(null);
	}

}
