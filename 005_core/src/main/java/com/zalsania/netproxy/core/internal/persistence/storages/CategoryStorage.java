/*
 * Abstract base that keeps objects of type T as XML files in a folder tree under the inherited
 * storageFolder, where each category is a subfolder reached by its category path. Subclasses
 * decide how a workspace file is read and written by supplying getXmlFile, and filenameParser
 * decides each object's file name. Object calls go through the category path, then the file name,
 * then the XmlFile, while category calls turn into folder operations in ResourceUtil. Workspace
 * CoreExceptions are rethrown as StorageException so callers deal with a single failure type.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.internal.Category;
import com.zalsania.netproxy.core.internal.persistence.FilenameParser;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.storages.project.HiddenStorage;
import com.zalsania.netproxy.core.internal.persistence.util.ResourceUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public abstract class CategoryStorage<T> extends HiddenStorage implements ICategoryStorage<T>  {

	
	/**
	 * Builds the object's file name inside its category folder, so the same object always maps to
	 * the same file within a category.
	 */
	protected final FilenameParser<T> filenameParser;
	
	public CategoryStorage(IFolder rootFolder, FilenameParser<T> filenameParser) throws StorageException {
		super(rootFolder);
		this.filenameParser = filenameParser;
	}

	protected abstract XmlFile<T> getXmlFile(IFile file);

	public String getName() {
		return storageFolder.getName();
	}
	
	public IFolder getRootFolder() {
		return storageFolder;
	}

	@Override
	public void create(T object, ICategory category) throws StorageException {
		// A category path such as "a/b" resolves to the nested folder storageFolder/a/b.
		IFolder containingFolder = storageFolder.getFolder(new Path(category.getPath()));
		String filename = filenameParser.constructFilename(object);
		XmlFile<T> file = getXmlFile(containingFolder.getFile(filename));
		file.save(object);
	}

	@Override
	public T load(IFile file) throws StorageException {
		// A missing file is reported as ResourceNotFoundException, not as whatever error the XML
		// reader would raise.
		if(!exists(file)) {
			throw new ResourceNotFoundException(file);
		}
		
		XmlFile<T> xmlFile = getXmlFile(file);
		return xmlFile.load();
	}

	@Override
	public boolean existsCategory(ICategory category) {
		return ResourceUtil.existsFolder(storageFolder, category.getPath());
	}
	
	@Override
	public void createCategory(ICategory category) throws StorageException {
		try {
			ResourceUtil.createFolder(storageFolder, category.getPath());
		} catch (CoreException e) {
			throw new StorageException(e);
		}
	}

	@Override
	public void renameCategory(ICategory category, String oldName) throws StorageException {
		try {
			String path = category.getPath();
			StringBuilder sb = new StringBuilder(path);
			int oldIndex = sb.lastIndexOf(category.getName());
			String categoryPath = sb.replace(oldIndex, path.length(), oldName).toString();
			ResourceUtil.renameFolder(storageFolder, categoryPath, category.getName());
		} catch (CoreException e) {
			throw new StorageException(e);
		}
	}

	@Override
	public void deleteCategory(ICategory category) throws StorageException {
		try {
			ResourceUtil.deleteFolder(storageFolder, category.getPath());
		} catch (CoreException e) {
			throw new StorageException(e);
		}
	}
	
	@Override
	public void moveCategory(ICategory source, Category target) throws StorageException {
		// Only the target is checked up front; a missing source shows up as a CoreException from
		// the move, wrapped in StorageException.
		if (!existsCategory(target)) {
			throw new ResourceNotFoundException(target.getPath());
		}
		IFolder targetFolder = storageFolder.getFolder(new Path(target.getPath()));
		IFolder sourceFolder = storageFolder.getFolder(new Path(source.getPath()));
		try {
			ResourceUtil.move(sourceFolder, targetFolder);
		} catch (CoreException e) {
			throw new StorageException(e);
		}
	}

	/**
	 * Fails early when the root folder has not been created, instead of failing later on the first
	 * file access.
	 */
	public void initialize() throws StorageException {
		if (!storageFolder.exists()) {
			throw new StorageException("Root folder does not exist: " + storageFolder.getName());
		}
	}
}
