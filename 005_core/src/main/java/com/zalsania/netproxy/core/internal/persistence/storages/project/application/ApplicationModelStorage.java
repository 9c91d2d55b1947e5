/*
 * Keeps an application model's variants in step with the XML files of one folder. The constructor
 * loads every readable `.xml` file in the folder into a ModelVariantStorage, hands the loaded
 * variants to the application model and reports per-file load errors to the project manager. After
 * that it listens to the model's "modelVariants" property, so each newly added variant gets its
 * own storage that writes it to a new file. Tracked storages leave the array when they fire
 * "disposed", and disposing this storage disposes every tracked one; the application model's own
 * "disposed" event triggers that.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.application;

import com.zalsania.netproxy.core.application.internal.ApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.HiddenStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshallerException;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.projects.internal.loaderrors.LoadErrorFactory;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Storage for one project application ("*.../application/*.xml").
 */
public class ApplicationModelStorage extends HiddenStorage {

	/**
	 * Obtained from the project manager's current project and cast to the internal class, because
	 * its listener registration and setModelVariants are needed here.
	 */
	private final ApplicationModel applicationModel;

	private PropertyChangeListener applicationModelListener;
	private PropertyChangeListener variantStorageDisposedListener;

	/**
	 * Always replaced by a new array rather than changed in place, so setVariantStorages can
	 * compare the old and new contents.
	 */
	private ModelVariantStorage[] variantStorages = new ModelVariantStorage[0];
	private INetProxyProjectManager projectManager;

	private ProjectStorage projectStorage;

	private Logger logger = Logger.getLogger(getClass().getName());

	/*
	 * Constructors
	 * =========================================================================
	 */
	/**
	 * Creates the storage for the application model.
	 * 
	 * @param projectStorage
	 * @param projectManager
	 * @param applicationFolder
	 */
	public ApplicationModelStorage(ProjectStorage projectStorage,
			INetProxyProjectManager projectManager, IFolder applicationFolder) {
		super(applicationFolder);
		this.projectStorage = projectStorage;
		this.projectManager = projectManager;
		this.applicationModel = (ApplicationModel) projectManager.getProject()
				.getAppModel();
		// The listener removes itself after calling dispose(), so a later "disposed" event does
		// not run it again.
		this.applicationModel.addPropertyChangeListener(
				"disposed", new PropertyChangeListener(){
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						dispose();
						applicationModel.removePropertyChangeListener("disposed", this);
					}});
		// Loading runs before the "modelVariants" listener is attached, so setModelVariants during
		// loading does not call modelVariantAdded and rewrite the files just read.
		loadModelVariants();
		this.applicationModel.addPropertyChangeListener(
				"modelVariants",
				getApplicationModelListener());
	}

	/*
	 * Accessors
	 * =========================================================================
	 */
	private PropertyChangeListener getApplicationModelListener() {
		if (applicationModelListener == null)
			applicationModelListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Only additions are handled here; variants missing from the new array cause
					// no action in this listener.
					Object[] oldValues = (Object[]) evt.getOldValue();
					Object[] newValues = (Object[]) evt.getNewValue();
					Object[] added = ArrayComparer.getAdded(oldValues,
							newValues);
					for (Object item : added)
						if (item instanceof IModelVariant)
							modelVariantAdded((IModelVariant) item);
				}
			};
		return applicationModelListener;
	}

	private PropertyChangeListener getVariantStorageDisposedListener() {
		if (variantStorageDisposedListener == null)
			variantStorageDisposedListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// The event source is a tracked storage, because this listener is only
					// attached through setVariantStorages.
					ModelVariantStorage variantStorage = (ModelVariantStorage) evt
							.getSource();
					removeVariantStorage(variantStorage);
				}
			};
		return variantStorageDisposedListener;
	}

	/*
	 * Services
	 * =========================================================================
	 */
	private void loadModelVariants() {
		// With no folder, no variants are set and the project's load errors are left as they were.
		if (!storageFolder.exists())
			return;

		try {
			// Refreshing first lets members() see files changed outside the workspace; files still
			// out of sync are skipped by the check below.
			storageFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			List<IModelVariant> variants = new ArrayList<IModelVariant>();
			List<String> loadErrors = new ArrayList<String>();

			// Accepts files that exist, are synchronized and have the extension "xml" in any case,
			// so "Main.XML" qualifies but "Main.xml.bak" does not.
			for (IResource child : storageFolder.members())
				if ((child instanceof IFile && ((IFile)child).exists() && ((IFile)child)
						.isSynchronized(IResource.DEPTH_INFINITE))
						&& "xml"
								.equalsIgnoreCase(((IFile)child)
										.getFileExtension())) {
					try {
						ModelVariantStorage variantStorage = ModelVariantStorage
								.load((IFile) child, projectStorage);
						IModelVariant modelVariant = variantStorage.getVariant();
						logger.info(String.format("[ApplicationModel] Loading variant: %s.", modelVariant.getName()));
						variants.add(modelVariant);
						addVariantStorage(variantStorage);
					}
					// Model contents / mapping can not be loaded.
					catch (StorageException e) {
						// A failure is recorded and loading continues with the next file. A
						// marshaller error wrapping a NetProxyLoadException adds one entry per
						// reported error, any other marshaller error adds a generic file problem,
						// and any other StorageException, such as a name mismatch, adds its
						// message.
						if(e.getCause() instanceof XmlMarshallerException){
							if(e.getCause().getCause() instanceof NetProxyLoadException){
								NetProxyLoadException npe = (NetProxyLoadException) e.getCause().getCause();
								for(String error : npe.getErrors()){
								    loadErrors.add(LoadErrorFactory.createNetProxyProblemString ((IFile) child, error));
								}
							} else loadErrors.add(LoadErrorFactory.createLoadFileProblemString((IFile) child));
						} else loadErrors.add(LoadErrorFactory.createNetProxyProblemString((IFile) child, e.getMessage()));
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
				}

			// Set loaded variants.
			applicationModel.setModelVariants(variants
					.toArray(new IModelVariant[0]));
			
			// Validate all variants for consistent type names.
			for (IModelVariant variant : variants) {
				((ModelVariant) variant).validateTypeNames();
			}
			
			// Replaces the project's load errors with this pass's list, which is empty when every
			// file loaded.
			projectManager.setLoadErrors(loadErrors.toArray(new String[0]));
		}
		// File listing problem.
		catch (CoreException e) {
			// If listing the folder fails, neither the variants nor the load errors are set.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private void setVariantStorages(ModelVariantStorage[] storages) {
		// Passes the previous and the next array together with the shared listener, so
		// ListenerHelper can adjust the "disposed" registrations before the field is replaced.
		ListenerHelper.refreshListeners(variantStorages, storages,
				getVariantStorageDisposedListener(),
				"disposed");
		variantStorages = storages;
	}

	/**
	 * Builds a new array instead of editing the current one; a storage already present by equals
	 * is ignored.
	 */
	private void addVariantStorage(ModelVariantStorage variantStorage) {
		List<ModelVariantStorage> list = new ArrayList<ModelVariantStorage>(
				Arrays.asList(variantStorages));
		if (list.contains(variantStorage))
			return; // Already exists, do nothing.
		list.add(variantStorage);
		setVariantStorages(list.toArray(new ModelVariantStorage[0]));
	}

	private void removeVariantStorage(ModelVariantStorage variantStorage) {
		List<ModelVariantStorage> list = new ArrayList<ModelVariantStorage>(
				Arrays.asList(variantStorages));
		if (!list.contains(variantStorage))
			return; // Does not exist, do nothing.
		list.remove(variantStorage);
		setVariantStorages(list.toArray(new ModelVariantStorage[0]));
	}

	/**
	 * The file name comes from the variant's encoded name, the same rule ModelVariantStorage.load
	 * checks against.
	 */
	private void modelVariantAdded(IModelVariant variant) {
		IFile file = storageFolder.getFile(ModelVariantStorage
				.getFileName(variant));
		ModelVariantStorage storage = new ModelVariantStorage(projectStorage);
		storage.setVariant((ModelVariant) variant);
		storage.setFile(file);
		// save() is delayed by the storage's debounce, so the file appears shortly after this call
		// returns.
		storage.save();
		addVariantStorage(storage);
	}

	/**
	 * Returns the root folder.
	 * 
	 * @return root folder
	 */
	public IFolder getRootFolder() {
		return storageFolder;
	}

	/*
	 * IDisposable
	 * =========================================================================
	 */
	@Override
	public void dispose() {
		super.dispose();
		applicationModel.removePropertyChangeListener(
				"modelVariants",
				getApplicationModelListener());
		// Iterating is unaffected if a disposed storage triggers removeVariantStorage, because
		// that replaces the array rather than changing the one being iterated.
		for (ModelVariantStorage storage : variantStorages)
			storage.dispose();
	}

}
