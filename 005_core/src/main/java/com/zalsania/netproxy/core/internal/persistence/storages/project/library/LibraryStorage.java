/*
 * Mirrors an in-memory object library onto workspace folders: each category is a folder, each
 * object definition is an XML file named by hex id and encoded name, and a category folder may
 * hold a binary range file. The constructor makes sure the root, user and standard folders exist.
 * It then loads every matching XML file recursively into Category trees, attaches one shared
 * property change listener to every category, object and element, and passes duplicate-id,
 * out-of-range and parse problems to the project manager as load errors. Afterwards the listener
 * turns model events into workspace jobs that lock the library folder and call
 * projectStorage.prepareForModification before writing.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.library;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.application.library.internal.Category;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.internal.persistence.FilenameParser;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.storages.CategoryStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.ResourceNotFoundException;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.util.ResourceUtil;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshallerException;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.projects.internal.loaderrors.LoadErrorFactory;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.utils.FileNameEncoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class LibraryStorage extends CategoryStorage<ObjectDefinition> {

	public static class ObjectDefinitionFilenameParser extends FilenameParser<ObjectDefinition> {

		/**
		 * Requires "0x" with one to eight hex digits, an underscore, any remainder and ".xml":
		 * "0x1A_Foo.xml" matches, "0x123456789_Foo.xml" (nine digits) does not.
		 */
		private static final Pattern PATTERN = Pattern.compile("^(0x[0-9a-fA-F]{1,8})_(.*)\\.xml$");

		@Override
		public boolean matches(String filename) {
			return PATTERN.matcher(filename).matches();
		}

		@Override
		public String constructFilename(ObjectDefinition objectDefinition) {
			// Uses the same formatting that load checks against, so a file written under this name
			// passes that check when it is read back.
			return formatFileName(objectDefinition.getIdAsHex(), objectDefinition.getName());
		}

	}

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The id arrives already hex-formatted; only the name goes through FileNameEncoder.
	 */
	private static String formatFileName(String objectId, String objectName) {
		return String.format("%s_%s.xml", objectId, FileNameEncoder.encode(objectName));
	}

	/**
	 * A single listener instance is shared so that every removePropertyChangeListener call matches
	 * the earlier add; events are dispatched by property name.
	 */
	private PropertyChangeListener properyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();

			// Diffs the old and new child arrays: each added item gets the listener and a creation
			// job, and each removed item is detached and deleted.
			if (propName.equals("children")) {

				Object[] oldValues = (Object[]) evt.getOldValue();
				Object[] newValues = (Object[]) evt.getNewValue();

				Object[] added = ArrayComparer.getAdded(oldValues, newValues);
				Object[] removed = ArrayComparer.getRemoved(oldValues, newValues);

				for (Object addedItem : added) {
					createObject(addedItem);
				}

				for (Object removedItem : removed) {
					removeObject(removedItem);
				}

				return;

			} else if (propName.equals("name") && evt.getSource() instanceof ICategory) {
				// Only category renames are handled here; an object's "name" event skips this
				// branch and the "range" branch, and reaches change below, which works out the old
				// file name.
				renameCategoryInJob((ICategory) evt.getSource(), (String) evt.getOldValue());
			} else if (propName.equals("range")) {
				saveRangeFileInJob((ICategory) evt.getSource());
			} else if (evt.getSource() instanceof IObjectDefinition || evt.getSource() instanceof IObjectElement){

				// These properties are not written to the file, so no re-save is scheduled for
				// them.
				if (propName.equals("disposed")
						|| propName.equals("errors")
						|| propName.equals("typeNameError")
						|| propName.equals("nameError")
						|| propName.equals("versionError")){
					return;
				}

				try {
					change(evt.getSource(), evt.getNewValue(), evt.getOldValue(), evt.getPropertyName());
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}

		};
	};

	public static final String RANGE_FILE_NAME = "Range.bin";

	// services
	private final IXmlMarshaller<ObjectDefinition> objectDefinitionMarshaller;

	// data
	private IFolder libraryFolder;
	private IFolder userFolder;
	private IFolder standardFolder;

	private ICategory userCategory;
	private ICategory standardCategory;
	private INetProxyLibrary library;

	private INetProxyProject netProxyProject;
	/**
	 * Collects error strings during loading; they are handed to the project manager once, after
	 * loadAll.
	 */
	private List<String> loadErrors = new ArrayList<>();

	private INetProxyProjectManager projectManager;
	private ProjectStorage projectStorage;

	/**
	 * The marshaller must exist before loadAll, because load reads files through getXmlFile. A
	 * CoreException while creating folders is logged rather than thrown.
	 */
	public LibraryStorage(final ProjectStorage projectStorage, final INetProxyProjectManager projectManager, final IFolder folder)
			throws StorageException {
		super(folder, new ObjectDefinitionFilenameParser());
		this.projectStorage = projectStorage;
		this.libraryFolder = folder;

		// services
		this.netProxyProject = projectManager.getProject();
		this.projectManager = projectManager;
		try {
			this.library = this.netProxyProject.getLibrary();
			this.userCategory = this.library.getUserCategory();
			this.standardCategory = this.library.getStandardCategory();

			if (!folder.exists()) {
				folder.create(true, true, null);
			}

			// The user and standard folders take their names from the library's two top-level
			// categories.
			this.userFolder = folder.getFolder(this.userCategory.getName());
			if (!this.userFolder.exists()) {
				this.userFolder.create(true, true, null);
			}

			this.standardFolder = folder.getFolder(this.standardCategory.getName());
			if (!this.standardFolder.exists()) {
				this.standardFolder.create(true, true, null);
			}
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		this.objectDefinitionMarshaller = XmlMarshaller.newInstance(ObjectDefinition.class);
		loadAll();
		if (!loadErrors.isEmpty()) {
			// Cleared after handing over, so the list only gathers errors reported later.
			this.projectManager.setLoadErrors(loadErrors.toArray(new String[0]));
			loadErrors.clear();
		}
	}

	@Override
	public String getName() {
		return "Library";
	}

	public String getLocation() {
		return this.libraryFolder.getFullPath().toOSString();
	}

	@Override
	public IFolder getRootFolder() {
		return this.libraryFolder;
	}

	public IFolder getUserFolder() {
		return this.userFolder;
	}

	public IFolder getStandardFolder() {
		return this.standardFolder;
	}

	@Override
	public Class<ObjectDefinition> getType() {
		return ObjectDefinition.class;
	}

	@Override
	protected XmlFile<ObjectDefinition> getXmlFile(IFile file) {
		return new XmlFile<ObjectDefinition>(file, this.objectDefinitionMarshaller);
	}

	/**
	 * For "elements" changes the listener is moved from removed to added elements. Any property
	 * that reaches here then schedules a rename-and-save of the owning definition.
	 */
	private void change(final Object obj, final Object newValue, final Object oldValue, final String propertyChanged)
			throws StorageException {

		if (propertyChanged.equals("elements")){
			Object[] added = ArrayComparer.getAdded((Object[])oldValue, (Object[])newValue);
			Object[] removed = ArrayComparer.getRemoved((Object[])oldValue, (Object[])newValue);

			for (Object addedElement : added) {
				((IObjectElement)addedElement).addPropertyChangeListener(properyChangeListener);
			}

			for (Object removedElement : removed) {
				((IObjectElement)removedElement).removePropertyChangeListener(properyChangeListener);
			}
		}

		WorkspaceJob job = new WorkspaceJob("") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				ObjectDefinition object;
				// An element change is saved by rewriting the whole definition that owns it.
				if (obj  instanceof IObjectElement){
					object = (ObjectDefinition)((IObjectElement)obj).getObjectDefinition();
				} else {
					object = (ObjectDefinition)obj;
				}

				String objectPath = getObjectDefinitionFullPath(object);
				// On an object rename the model already holds the new name, but the file still has
				// the old one, so the last path segment is rebuilt from oldValue:
				// "User/A/0x10_New.xml" with old name "Old" becomes "User/A/0x10_Old.xml".
				if (propertyChanged.equals("name")
						&& obj instanceof IObjectDefinition){
					int index = objectPath.lastIndexOf("/");
					objectPath = objectPath.substring(0, index+1);
					objectPath += formatFileName(object.getIdAsHex(), (String)oldValue);
				}

				IFile file = libraryFolder.getFile(objectPath);

				if (!file.exists()) {
					System.out.println("Resource not found: " + file);
					return Status.CANCEL_STATUS;
				}

				// The target name comes from the object's current id and name. Renaming and then
				// saving leaves one file that matches the current state, whether the name or the
				// content changed.
				String filename = filenameParser.constructFilename(object);

				projectStorage.prepareForModification();
				try {
					XmlFile<ObjectDefinition> xmlFile = getXmlFile(file).rename(filename);
					xmlFile.save(object);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return Status.CANCEL_STATUS;
				}

				return Status.OK_STATUS;
			}
		};
		// Locking the library folder serialises these jobs with each other and with any other job
		// holding that rule.
		job.setRule(this.libraryFolder);
		job.schedule();

	}

	/**
	 * Listeners are removed at once, before the job runs, so later events from the removed object
	 * schedule no saves. The file path is taken from the object's current path and name.
	 */
	private void delete(final ObjectDefinition object) {
		for (IObjectElement element: object.getElements()) {
			element.removePropertyChangeListener(properyChangeListener);
		}
		object.removePropertyChangeListener(properyChangeListener);

		final IFile file = this.libraryFolder.getFile(getObjectDefinitionFullPath(object));

		WorkspaceJob job = new WorkspaceJob("Deleting " + file) {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				XmlFile<ObjectDefinition> xmlFile = getXmlFile(file);
				try {
					xmlFile.delete();
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.setRule(this.libraryFolder);
		job.schedule();
	}

	private void delete(final ICategory category) {
		// Detaches the listener from the whole subtree first, then deletes the category's files in
		// the job.
		removeAllPropertyChangeListeners(category);

		WorkspaceJob job = new WorkspaceJob("Deleting " + category.getPath()) {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				try {
					deleteCategory(category);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.setRule(this.libraryFolder);
		job.schedule();
	}

	@Override
	public void moveToCategory(ObjectDefinition object, Category category) throws StorageException {
		// Throws ResourceNotFoundException when no file exists at the object's computed path;
		// otherwise moves the file into the folder given by the target category's path.
		if (!exists(this.libraryFolder.getFile(getObjectDefinitionFullPath(object)))) {
			throw new ResourceNotFoundException(object);
		} else {
			IFolder containingFolder = libraryFolder.getFolder(new Path(category.getPath()));
			XmlFile<ObjectDefinition> file = getXmlFile(this.libraryFolder.getFile(getObjectDefinitionFullPath(object)));
			file.move(containingFolder);
		}
	}

	@Override
	public boolean exists(final Object obj) {
		// Only categories (resolved as folders under the library root) and files are checked; any
		// other object yields false.
		if (obj instanceof ICategory){
			return this.libraryFolder.getFolder(new Path(((ICategory)obj).getPath())).exists();
		} else if (obj instanceof IFile) {
			return ((IFile)obj).exists();
		}
		return false;
	}

	/**
	 * Non-library items are ignored. The listener is attached immediately, and the workspace
	 * writes happen in the job: a category writes its whole subtree, and a definition is created
	 * under its parent.
	 */
	private void createObject(final Object newObject) {
		if (!(newObject instanceof ILibraryItem)){
			return;
		}
		((ILibraryItem)newObject).addPropertyChangeListener(properyChangeListener);

		WorkspaceJob job = new WorkspaceJob("") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				try {
					if (newObject instanceof ICategory) {
						createCategoryStructure((ICategory)newObject);
					} else if (newObject instanceof ObjectDefinition) {
						ObjectDefinition objDef = (ObjectDefinition)newObject;
						LibraryStorage.this.create(objDef, objDef.getParent());
					}
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}

				return Status.OK_STATUS;
			}
		};
		job.setRule(this.libraryFolder);
		job.schedule();

	}

	private void removeObject(final Object removedItem) {
		if (!(removedItem instanceof ILibraryItem)){
			return;
		}

		if (removedItem instanceof ICategory){
			delete((ICategory)removedItem);
		} else if (removedItem instanceof ObjectDefinition) {
			delete((ObjectDefinition)removedItem);
		}
	}

	private void renameCategoryInJob(final ICategory category, final String oldName) {
		WorkspaceJob job = new WorkspaceJob("") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

				projectStorage.prepareForModification();
				try {
					// The old name comes straight from the event's old value.
					renameCategory(category, oldName);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return Status.CANCEL_STATUS;
				}

				return Status.OK_STATUS;
			}
		};
		job.setRule(this.libraryFolder);
		job.schedule();
	}

	private void loadAll() {
		// Maps each object id to every file that declared it. The user tree is loaded before the
		// standard tree, so an id found in both trees is reported as a duplicate.
		final Map<Long, List<IFile>> loadedObjects = new HashMap<>();
		try {
			this.userFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			loadFolder(this.userFolder, this.userCategory, loadedObjects);

			this.standardFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			loadFolder(this.standardFolder, this.standardCategory, loadedObjects);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		for (Map.Entry<Long, List<IFile>> entry : loadedObjects.entrySet()) {
			// Every file of a duplicated id gets its own error; an id found in two files yields
			// two errors.
			if (entry.getValue().size() > 1) {
				entry.getValue().forEach(
				            file -> this.loadErrors.add(LoadErrorFactory.createDupliteObjectIdString(entry.getKey(), file)));
			}
		}
	};

	/**
	 * Subfolders become child categories, each with the range read from its range file, and are
	 * loaded depth-first. Only existing, synchronized ".xml" files whose names match the pattern
	 * are parsed, so the range file and other files are skipped.
	 */
	private void loadFolder(IFolder folder, ICategory category, Map<Long, List<IFile>> loadedObjects) throws CoreException {
		for (IResource child : folder.members()) {
			if (child instanceof IFolder) {
				Category newCategory = new Category();
				newCategory.setName(child.getName());
				newCategory.setParent(category);
				ObjectIdRange range = loadRange((IFolder) child);
				newCategory.setRange(range);
				category.addChild(newCategory);
				loadFolder((IFolder) child, newCategory, loadedObjects);
			} else if (child instanceof IFile && ((IFile) child).exists() && ((IFile) child).isSynchronized(IResource.DEPTH_INFINITE) && "xml".equalsIgnoreCase(((IFile) child).getFileExtension())) {
				if (this.filenameParser.matches(child.getName())) {
					try {
						ObjectDefinition objDef = load((IFile) child);
						if (!loadedObjects.containsKey(objDef.getId())) {
							loadedObjects.put(objDef.getId(), new ArrayList<IFile>());
						}
						// A null range disables the check. An out-of-range object is still loaded,
						// only flagged: with range 100..199, id 250 records an error.
						if(category.getRange() != null && (category.getRange().getMinId() > objDef.getId()
						        || category.getRange().getMaxId() < objDef.getId())) {
							loadErrors.add(LoadErrorFactory.createObjectIdOutOfRangeString(objDef.getId(), category, (IFile) child));
						}
						// Out-of-range files are still recorded here, so duplicate detection also
						// covers them.
						loadedObjects.get(objDef.getId()).add((IFile) child);
						objDef.setParent(category);
						category.addChild(objDef);

						objDef.addPropertyChangeListener(properyChangeListener);

						for (IObjectElement element : objDef.getElements()) {
							element.addPropertyChangeListener(properyChangeListener);
						}
					} catch (StorageException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
						// A file that fails to load is left out of the model and reported instead.
						loadErrors.add(getObjectLoadErrorFromException((IFile)child, e));
					}
				}
			}
		}

		// Attached only after the folder's children are added, so any children event fired by
		// those addChild calls during loading schedules no writes.
		category.addPropertyChangeListener(properyChangeListener);
	}

	/**
	 * Picks the message in three cases. A marshaller failure caused by NetProxyLoadException gives
	 * that exception's first error. A marshaller failure with another cause gives a generic file
	 * problem. In every other case, including a NetProxyLoadException with no errors, the storage
	 * exception's own message is used.
	 */
	public String getObjectLoadErrorFromException(final IFile file, final StorageException e) {
		if (e.getCause() instanceof XmlMarshallerException) {
			if (e.getCause().getCause() instanceof NetProxyLoadException) {
				NetProxyLoadException npe = (NetProxyLoadException) e.getCause().getCause();
				String[] errors;
				if((errors = npe.getErrors()).length != 0) {
					String error = errors[0];
					return LoadErrorFactory.createNetProxyProblemString(file, error);
				}
			} else {
				return LoadErrorFactory.createLoadFileProblemString(file);
			}
		}
		return LoadErrorFactory.createNetProxyProblemString(file, e.getMessage());
	}

	@Override
	public ObjectDefinition load(final IFile file) throws StorageException {
		ObjectDefinition objDef = super.load(file);
		String generatedFileName = formatFileName(objDef.getIdAsHex(), objDef.getName());
		if (!file.getName().equals(generatedFileName)) {
			throw new StorageException("Different object ID or name in file contents.");
		}
		return objDef;
	}

	private String getObjectDefinitionFullPath(ObjectDefinition object) {
		// Gives a path relative to the library folder: the category path, a slash, then the
		// generated file name.
		return object.getPath() + "/" + this.filenameParser.constructFilename(object);
	}

	@Override
	public void dispose() {
		removeAllPropertyChangeListeners(this.userCategory);
		removeAllPropertyChangeListeners(this.standardCategory);
	}

	/**
	 * Recurses into subcategories, removing the listener from each definition and its elements,
	 * then from the category itself.
	 */
	private void removeAllPropertyChangeListeners(final ICategory category) {

		for(ILibraryItem item: category.getChildren()){
			if (item instanceof IObjectDefinition){
				IObjectDefinition object = (IObjectDefinition)item;
				for (IObjectElement element : object.getElements()) {
					element.removePropertyChangeListener(properyChangeListener);
				}
				object.removePropertyChangeListener(properyChangeListener);
			} else if (item instanceof ICategory) {
				removeAllPropertyChangeListeners((ICategory) item);
			}
		}
		category.removePropertyChangeListener(properyChangeListener);
	}

	@Override
	public void createCategory(ICategory category) throws StorageException {
		super.createCategory(category);
		try {
			saveRangeFile(category);
		} catch (CoreException e) {
			throw new StorageException(e);
		}
	}

	/**
	 * Creates the folder before its contents, then handles subcategories depth-first and object
	 * files in child order.
	 */
	private void createCategoryStructure(ICategory category) throws StorageException {
		createCategory(category);
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof ICategory) {
				createCategoryStructure((ICategory) item);
			} else if (item instanceof ObjectDefinition) {
				create((ObjectDefinition) item, category);
			}
		}
	}

	/**
	 * Writes 16 little-endian bytes, min id then max id. A null range leaves all 16 bytes zero,
	 * which loadRange reads back as no range.
	 */
	private void saveRangeFile(final ICategory category) throws CoreException {
		IFolder folder = ResourceUtil.getFolder(getRootFolder(), category.getPath());
		IFile rangeFile = folder.getFile(RANGE_FILE_NAME);
		ByteBuffer bb = ByteBuffer.allocate(2 * Long.BYTES);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		if (category.getRange() != null) {
			bb.putLong(category.getRange().getMinId());
			bb.putLong(category.getRange().getMaxId());
		}
		try (InputStream bis = new ByteArrayInputStream(bb.array())) {
			if (rangeFile.exists()) {
				// The existing file is overwritten with force set and no local history kept.
				rangeFile.setContents(bis, true, false, null);
			} else {
				rangeFile.create(bis, true, null);
			}
		} catch (IOException e) {
			// An IOException, which can only come from closing the stream, is logged and not
			// propagated.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private void saveRangeFileInJob(final ICategory category) {
		WorkspaceJob job = new WorkspaceJob("") {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				projectStorage.prepareForModification();
				saveRangeFile(category);
				return Status.OK_STATUS;
			}
		};
		job.setRule(this.libraryFolder);
		job.schedule();
	}

	/**
	 * Returns null when the file is missing, when either bound reads as zero, or when reading
	 * fails. Bytes encoding 100 then 199 give the range 100..199.
	 */
	public ObjectIdRange loadRange(final IFolder folder) {
		IFile rangeFile = folder.getFile(RANGE_FILE_NAME);
		if (!rangeFile.exists()) {
			return null;
		}
		byte[] bytes = new byte[2 * Long.BYTES];

		try (InputStream is = rangeFile.getContents()) {
			is.read(bytes);
			ByteBuffer bb = ByteBuffer.wrap(bytes);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			long minId = bb.getLong();
			long maxId = bb.getLong();

			if (minId == 0 || maxId == 0) {
				return null;
			}

			return new ObjectIdRange(minId, maxId);
		} catch (IOException | CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Resolves the folder the same way saveRangeFile does, from the category path under the
	 * library root.
	 */
	public IFolder getCategoryFolder(ICategory category) {
		return ResourceUtil.getFolder(getRootFolder(), category.getPath());
	}
}
