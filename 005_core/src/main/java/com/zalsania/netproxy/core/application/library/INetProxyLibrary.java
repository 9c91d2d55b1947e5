package com.zalsania.netproxy.core.application.library;

/**
 * Gives the user and standard categories, all object definitions, and factories for new items.
 */
public interface INetProxyLibrary {

	ICategory getUserCategory();
	
	ICategory getStandardCategory();
	
	IObjectDefinition[] getObjects();
	
	Long[] getObjectIds();
	
	ICategory createCategory(String name, ICategory parent);
	
	IObjectDefinition createObject(long id, String typeName, ICategory parent);
	
	void removeItem(ILibraryItem item);
	
	String[] getObjectsLabels ();
	
	/**
	 * returns the first found object definition with the provided ID or null
	 */
	IObjectDefinition getObject (long id);
}
