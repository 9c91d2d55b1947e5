/*
 * Declares a disposable library item that has a name, a parent category and a path, plus string
 * keys for its parent and name properties.
 */
package com.zalsania.netproxy.core.application.library;

import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface ILibraryItem extends IDisposableItem {

	public static final String PROP_PARENT = "parent";
	public static final String PROP_NAME = "name";
	
	ICategory getParent();
	
	void setParent(ICategory newParent);
	
	String getName();
	
	void setName(String newValue);
	
	String getPath();
	
}
