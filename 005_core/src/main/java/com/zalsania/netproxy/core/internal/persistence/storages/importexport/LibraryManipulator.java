/*
 * Imports and exports parts of a project's object library. Export zips a category's folder. Import
 * unzips an archive into a temporary "tmp" project folder, loads and validates every XML object in
 * it, and only when no error was found merges the tree into the target category. The merge creates
 * or reuses categories, creates, moves or overwrites objects by ID, deletes objects that the
 * archive no longer holds, and prunes empty categories. It can also fill the standard category
 * from the injected object catalog or from SAX-parsed "_obj.xml" files. Methods report failure
 * through boolean results or arrays of error strings rather than by throwing.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.importexport;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.library.LibraryStorage;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.xml.sax.SAXException;

public class LibraryManipulator {

	/**
	 * Holds a category name and ID range together with a list of child entries.
	 */
	class ImportCategory {
		private final String name;
		private final ObjectIdRange range;
		private final List<Object> children = new ArrayList<Object>();
		
		
		ImportCategory(String name, ObjectIdRange range) {
			this.name = name;
			this.range = range;
		}

		public String getName() {
			return name;
		}

		public ObjectIdRange getRange() {
			return range;
		}

		public List<Object> getChildren() {
			return children;
		}
	}
	
	private Logger logger;

	private INetProxyProject netProxyProject;
	private LibraryStorage libraryStorage;

	
	/**
	 * Filled by ContextInjectionFactory in the constructor; importStandardObjects reads it.
	 */
	@Inject
	protected IObjectCatalog objectCatalog;

	private StandardObjectsImportManager standartImportManager;
		
	public LibraryManipulator(INetProxyProject netProxyProject, LibraryStorage libraryStorage) {
		standartImportManager = new StandardObjectsImportManager();
		logger = Logger.getLogger(this.getClass().getName());
		// Injection uses the currently active context, so objectCatalog is only set when that
		// context provides an IObjectCatalog.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		this.netProxyProject = netProxyProject;
		this.libraryStorage = libraryStorage;
	}
	
	/**
	 * Zips the category's folder at its file-system location to exportFile. Any exception is
	 * logged and turned into false.
	 */
	public boolean exportLibraryFolder(ICategory category, String exportFile) {
		try {
			IFolder folder = libraryStorage.getCategoryFolder(category);
			ZipUtils.zipDir(exportFile, folder.getLocation().toString(), false);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns an empty array on success, validation messages when any check failed (nothing is
	 * imported then), or a single UNEXPECTED message on workspace or storage failure. The
	 * temporary folder is deleted in every case by the finally block.
	 */
	public String[] importLibrary(String importFile, ICategory category) {
		IFolder tempFolder = libraryStorage.getRootFolder().getProject().getFolder("tmp");
		try {
			// Leftovers from an earlier import are removed first, so stale files cannot join the
			// current check.
			if (tempFolder.exists()) {
				tempFolder.delete(true, null);
			}
			tempFolder.create(true, true, null);
			ZipUtils.unZip(importFile, tempFolder.getRawLocation().toString());
			// The unzip writes straight to disk, so a refresh is needed before members() can see
			// the extracted files.
			tempFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			
			List<String> errors = new ArrayList<String>();
			
			// Loading objects and checking constraints
			Map<IFile, IObjectDefinition> mapLoadedObjects = loadAndCheck(tempFolder, category, errors);
			
			// loadAndCheck may return null, but only after adding an error, so this return keeps a
			// null map from reaching importToCategory.
			if (!errors.isEmpty()) {
				return errors.toArray(new String[0]);
			}
			
			importToCategory(category, tempFolder, mapLoadedObjects);
		
		} catch (CoreException | StorageException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new String[] {LibraryManipulatorMessages.UNEXPECTED };
		} finally {
			try {
				tempFolder.delete(true, null);
			} catch (CoreException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		
		return new String[0];
	}

	/**
	 * Returns a map from each loaded temporary file to its object and adds all validation messages
	 * to errors. On a workspace error it replaces all messages with UNEXPECTED_CHECK and returns
	 * null.
	 */
	private Map<IFile, IObjectDefinition> loadAndCheck(IFolder sourceFolder, ICategory destination, List<String> errors) {
		
		// Retrieve IDs currently stored path in destination path.
		Set<Long> destinationIds = new HashSet<Long>();
		collectCategoryIds(destination, destinationIds);
		
		// Collect all IDs form other library branches
		// This serves as checks if these objects are moved to another location
		Set<Long> forbiddenIds = new HashSet<Long>(Arrays.asList(netProxyProject.getLibrary().getObjectIds()));
		// IDs outside the destination are forbidden, while IDs already inside it may be replaced.
		// With library IDs {1,2,3} and destination holding {2}, forbidden is {1,3}, so an archive
		// object with ID 3 is rejected.
		forbiddenIds.removeAll(destinationIds);
		
		Map<IFile, IObjectDefinition> mapObjects = new HashMap<IFile, IObjectDefinition>();
		Set<Long> setIDs = new HashSet<Long>();
		try {
			checkFolder(sourceFolder, forbiddenIds, errors, mapObjects, setIDs, destination);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			errors.clear();
			errors.add(LibraryManipulatorMessages.UNEXPECTED_CHECK);
			return null;
		}
		
		return mapObjects;
	}
	
	/**
	 * Walks the category tree depth-first, treating every child that is not an object definition
	 * as a category.
	 */
	private void collectCategoryIds(ICategory category, Set<Long> collectedIds) {
		for (ILibraryItem item: category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				collectedIds.add(((IObjectDefinition)item).getId());
			} else {
				collectCategoryIds((ICategory)item , collectedIds);
			}
		}
	}
	
	private void checkFolder(
			IFolder folder, 
			Set<Long> forbiddenIds,
			List<String> errors,
			Map<IFile, IObjectDefinition> mapObjects,
			Set<Long> setIDs,
			ICategory destinationRoot	
		) throws CoreException {
		
		// The archive's root folder is checked against the destination category's range. Each
		// subfolder is called with a null destinationRoot, so it is checked against the range
		// stored in that folder.
		ObjectIdRange range = null;
		if (destinationRoot != null) {
			range = destinationRoot.getRange();
		} else {
			range = libraryStorage.loadRange(folder);
		}
		
		for (IResource child: folder.members()) {
			if (child instanceof IFolder) {
				checkFolder((IFolder)child, forbiddenIds, errors, mapObjects, setIDs, null);
			} else if (child instanceof IFile && "xml".equalsIgnoreCase(((IFile)child).getFileExtension())) {
				IFile file = (IFile)child;
				IObjectDefinition object = null;
				try {
					object = libraryStorage.load(file);
				} catch (StorageException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					errors.add(libraryStorage.getObjectLoadErrorFromException((IFile)child, e));
					// A file that fails to load is reported and skipped, so it has no entry in
					// mapObjects; import then stops because errors is not empty.
					continue;
				}
				mapObjects.put(file, object);
				
				// Every repeat of an ID adds one message: three files with ID 7 yield two
				// MULTIPLE_OBJECT_WITH_ID errors.
				if (setIDs.contains(object.getId())) {
					errors.add(String.format(LibraryManipulatorMessages.MULTIPLE_OBJECT_WITH_ID, object.getId()));
				}
				setIDs.add(object.getId());
				
				// A null range means no limit applies. With range 100–199, ID 250 is reported with
				// the folder name and the file location.
				if (range != null && !range.contains(object.getId())) {
					errors.add(String.format(LibraryManipulatorMessages.ID_OUT_OF_RANGE, object.getId(),
							destinationRoot != null ? destinationRoot.getName() : folder.getName(), 
							range.getMinId(), range.getMaxId(), file.getLocation().toString()));
				}
				
				if (forbiddenIds.contains(object.getId())) {
					errors.add(String.format(LibraryManipulatorMessages.OBJECT_WITH_ID_OUT_OF_DEST_FOLDER, object.getId()));
				}
			}
		}
	}
	
	/**
	 * Objects in the category whose IDs are absent from the archive are deleted after the import.
	 * With category IDs {5,6} and archive IDs {6,7}, object 5 is removed, 6 is updated and 7 is
	 * created.
	 */
	private void importToCategory(ICategory category, IFolder sourceFolder, Map<IFile, IObjectDefinition> mapLoadedObjets) throws StorageException, CoreException {
		
		Set<Long> objectsForDeletion = new HashSet<Long>();
		collectCategoryIds(category, objectsForDeletion);
		
		for (IObjectDefinition obj: mapLoadedObjets.values()) {
			objectsForDeletion.remove(obj.getId());
		}
		
		importFolder(sourceFolder, category, mapLoadedObjets, true);
		
		// Delete removed objects
		for (IObjectDefinition object: netProxyProject.getLibrary().getObjects()) {
			if (!object.isStandard() && objectsForDeletion.contains(object.getId())) {
				object.getParent().removeChild(object);
			}
		}
		
		// Passing the category as root keeps the import target itself even when it ends up empty.
		removeEmptyCategories(category, category);
	}

	/**
	 * The root call keeps the target category's own range; every nested category takes the range
	 * loaded from its matching archive folder.
	 */
	private void importFolder(IFolder folder, ICategory category, Map<IFile, IObjectDefinition> mapLoadedObjects, boolean root) throws CoreException, StorageException {
		
		if (!root) {
			category.setRange(libraryStorage.loadRange(folder));
		}
		
		for (IResource child: folder.members()) {
			if (child instanceof IFolder) {
				ICategory childCategory = null;
				// An existing child category with the same name is reused, so re-importing merges
				// into the existing tree instead of duplicating it.
				for (ILibraryItem item: category.getChildren()) {
					if (item instanceof ICategory && ((ICategory)item).getName().equals(child.getName())) {
						childCategory = (ICategory)item;
						break;
					}
				}
				if (childCategory == null) {
					childCategory = netProxyProject.getLibrary().createCategory(child.getName(), category);
				}
				importFolder((IFolder)child, childCategory, mapLoadedObjects, false);
			} else if (child instanceof IFile && "xml".equalsIgnoreCase(((IFile)child).getFileExtension())) {
				// Files are looked up by the same IFile keys that checkFolder stored, so this
				// relies on the tree being unchanged between check and import.
				IObjectDefinition objectSource = mapLoadedObjects.get(child);
				importObject(category, objectSource);
			}
		}
	}

	/**
	 * Matches by ID across the whole library: an object found elsewhere is moved into toCategory,
	 * a missing one is created there, and in both cases its content is then overwritten from the
	 * source.
	 */
	private void importObject(ICategory toCategory, IObjectDefinition from) throws CoreException, StorageException {
		
		IObjectDefinition to = null;
		
		for (IObjectDefinition def: netProxyProject.getLibrary().getObjects()) {
			if (from.getId() == def.getId()) {
				to = def;
				break;
			}
		}
		
		if (to == null) {
			to = netProxyProject.getLibrary().createObject(from.getId(), from.getName(), toCategory);
		} else if(to.getParent() != toCategory) {
			to.getParent().moveChild(to, toCategory);
		}
		
		copyObject(from, to);	
	}
	
	/**
	 * Copies the scalar fields, then aligns elements by position. From 2 elements into a target
	 * with 4, elements 0 and 1 are overwritten and 2 and 3 removed. From 4 into 2, two are
	 * overwritten and two created.
	 */
	private void copyObject(IObjectDefinition from, IObjectDefinition to) {
		
		to.setName(from.getName());
		to.setDescription(from.getDescription());
		to.setVersion(from.getVersion());
		to.setTypename(from.getTypename());
		to.setLabels(from.getLabels());
		
		int i = 0;
		for (i = 0; i < from.getElements().length; i++) {
			
			IObjectElement elemTo = null;
			IObjectElement elemFrom = from.getElements()[i];
			
			if (i < to.getElements().length) {
				elemTo = to.getElements()[i];
				elemTo.setName(elemFrom.getName());
				elemTo.setVariableName(elemFrom.getVariableName());
				elemTo.setDescription(elemFrom.getDescription());
				elemTo.setType(elemFrom.getType());
				elemTo.setCount(elemFrom.getCount());
				elemTo.setAttributes(elemFrom.getAttributes());
			} else {
				elemTo = to.createElement(
						elemFrom.getName(), 
						elemFrom.getVariableName(), 
						elemFrom.getDescription(), 
						elemFrom.getType(), 
						elemFrom.getCount(), 
						elemFrom.getAttributes());
			}
			elemTo.setDefaultValue(elemFrom.getDefaultValue());
		}
		
		// Remove surplus elements of the target
		IObjectElement[] elems = to.getElements();
		for (; i < elems.length; i++) {
			to.removeElement(elems[i]);
		}
	}
	
	/**
	 * Post-order pruning: children are handled first, so a parent whose only children were empty
	 * categories becomes empty and is removed as well. The root and any top-level category without
	 * a parent are kept.
	 */
	private void removeEmptyCategories(ICategory category, ICategory root) {
		
		for (ILibraryItem item: category.getChildren()) {
			if (item instanceof ICategory) {
				removeEmptyCategories((ICategory)item, root);
			}
		}
		
		if (category.getParent() == null || category == root) {
			return;
		}
		
		if (category.getChildren().length == 0) {
			category.getParent().removeChild(category);
		}
	}	
	
	public IFolder getLibraryFolder() {
		return libraryStorage.getRootFolder();
	}

	public String[] getStandardObjectsGroups() {
		return standartImportManager.getStandardObjectGroups();
	}

	/**
	 * Returns false without changes when a category with this group name already exists under the
	 * standard category, and returns false when a catalog object cannot be loaded. Objects copied
	 * before that failure stay in the new category.
	 */
	public boolean importStandardObjects(String group) {
		try {
			INetProxyLibrary library = netProxyProject.getLibrary();
			boolean exists = false;
			for (ILibraryItem item: library.getStandardCategory().getChildren()) {
				if (item instanceof ICategory && ((ICategory)item).getName().equals(group)) {
					exists = true;
					break;
				}
			}
			if (exists) {
				return false;
			}
			
			ICategory category = library.createCategory(group, library.getStandardCategory());
			
			for (Long id: standartImportManager.getStandardObjectIdsForGroup(group)) {
				IObjectDefinition from = objectCatalog.get(id);
				IObjectDefinition to =  netProxyProject.getLibrary().createObject(from.getId(), from.getName(), category);
				copyObject(from, to);
			}
		} catch (SystemObjectLoadException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * Creates one standard subcategory per "*_obj.xml" file, named after the file with that suffix
	 * removed: "valves_obj.xml" becomes "valves". listFiles returns null when folder is not a
	 * readable directory, which leads to the same true result as success; parse failures are
	 * logged inside importHilFormat and do not change the result.
	 */
	public boolean importStandardObjectsHilFormat(File folder) {
		
		INetProxyLibrary library = netProxyProject.getLibrary();
		
		File[] files = folder.listFiles((f, name) -> name.endsWith("_obj.xml"));
		if (files != null) {
			for (File file: files) {
				ICategory category = library.createCategory(file.getName().replace("_obj.xml", ""), library.getStandardCategory());
				importHilFormat(file, category, library);
			}
		} else  {
			return true;
		}
		
		return true;
	}

	/**
	 * Parses the file with ObjectCatalogHandler and creates each resulting definition in category.
	 * External entities and external DTD loading are turned off before parsing. On a parse error
	 * the objects are not created, and the empty category is left in place.
	 */
	private void importHilFormat(File file, ICategory category, INetProxyLibrary library) {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		ObjectCatalogHandler handler = new ObjectCatalogHandler();
		try {
			// Do not resolve external entities or DTDs
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			saxParser.parse(file, handler);
			
			for (ObjectDefinition from: handler.getObjectDefinitions()) {
				IObjectDefinition to =  library.createObject(from.getId(), from.getName(), category);
				copyObject(from, to);
			}
		} catch (SAXException | IOException | ParserConfigurationException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
