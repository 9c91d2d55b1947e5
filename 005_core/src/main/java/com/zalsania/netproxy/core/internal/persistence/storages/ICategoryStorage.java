/*
 * Storage contract for objects grouped into categories, where each category is addressed by its
 * path. It adds category creation, renaming, deletion and moves on top of plain loading.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.internal.Category;

import org.eclipse.core.resources.IFolder;

public interface ICategoryStorage<T> extends IStorage<T> {
	
	void create(T object, ICategory category) throws StorageException;
	boolean existsCategory(ICategory category);
	void createCategory(ICategory category) throws StorageException;
	void renameCategory(ICategory category, String oldName) throws StorageException;
	void deleteCategory(ICategory category) throws StorageException;
	void moveToCategory(T object, Category target) throws StorageException;
	void moveCategory(ICategory source, Category target) throws StorageException;
	/**
	 * Accepts any resource type; CategoryStorage.load passes an IFile here.
	 */
	boolean exists(Object resource);
	IFolder getRootFolder();
}
