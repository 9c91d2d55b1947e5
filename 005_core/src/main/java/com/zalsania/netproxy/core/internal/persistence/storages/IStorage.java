/*
 * Minimal typed storage contract: element type, storage name and file loading.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

import org.eclipse.core.resources.IFile;

public interface IStorage<T> {

	Class<T> getType();
	String getName();
	T load(IFile file) throws StorageException;
	
}
