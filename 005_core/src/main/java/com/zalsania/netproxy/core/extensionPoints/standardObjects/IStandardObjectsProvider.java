package com.zalsania.netproxy.core.extensionPoints.standardObjects;

/***
 * Interface for providing object definitions. It provides a list of groups and a list of objectIds.
 */
public interface IStandardObjectsProvider {
	
	String[] getGroups();
	
	/**
	 * Returns the object ids for one group name from getGroups.
	 */
	Long[] getObjectIdsForGroupd(String groupdName);

}
