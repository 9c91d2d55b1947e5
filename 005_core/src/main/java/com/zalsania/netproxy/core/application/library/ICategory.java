/*
 * Declares a library category: an item that holds child items, moves a child to another category,
 * and carries an object ID range.
 */
package com.zalsania.netproxy.core.application.library;

public interface ICategory extends ILibraryItem {

	public static final String PROP_CHILDREN = "children";
	public static final String PROP_RANGE = "range";
	
	ILibraryItem[] getChildren();
	
	void addChild(ILibraryItem item);

	void removeChild(ILibraryItem item);

	void moveChild(ILibraryItem item, ICategory newParent);
	
	ObjectIdRange getRange();

	void setRange(ObjectIdRange range);
	
}
