package com.zalsania.netproxy.core;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.internal.persistence.PersistenceManager;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.units.IUnit;
import com.zalsania.netproxy.core.units.internal.UnitsManager;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.IDeviceDriver;

import java.io.File;
import java.util.logging.Level;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.osgi.framework.BundleContext;

/**
 * This class is entry point for using GUI-independent functionality
 * in netPROXY project
 * 
 * 
 *
 */
public class NetProxyCore extends Plugin 
{	
	public static final String PLUGIN_ID = "com.zalsania.netproxy.core";
	public static final String PROJECT_NATURE_ID = "com.zalsania.netproxy.core.NetProxyNature";
	public static final String PROJECT_BUILDER_ID = "com.zalsania.netproxy.core.NetProxyProjectBuilder";
	
	private static NetProxyCore PLUGIN_INSTANCE;
	
	private PersistenceManager persistenceManager;
		
	public NetProxyCore()
	{		
		// The constructor publishes the instance, so getInstance returns null until the platform
		// has created the plugin, and a second construction replaces the first.
		PLUGIN_INSTANCE = this;
	}
	
	/**
	 * Gets singleton instance of this class
	 * @return
	 */
	public static NetProxyCore getInstance()
	{
		return PLUGIN_INSTANCE;
	}		
		
	/**
	 * Gets device driver used to communicate with hardware device
	 * @return {@link IDeviceDriver} instance
	 */
	public static IDeviceDriver getDeviceDriver()
	{		
		return DriverManager.getDriver();
	}
		
	/**
	 * Checks if there is a process modifying project storage ("Save" or "Autosave")
	 * @return true if file operations is are still in progress
	 */
	public static boolean isStorageModifying()
	{
		// persistenceManager is set only in start, so this and the storage helpers below throw
		// NullPointerException if called before start.
		return PLUGIN_INSTANCE.persistenceManager.isModifying();		
	}
	
	/**
	 * Gets project libraries folder
	 * @return folder 
	 */
	public static IFolder getLibraryFolder()
	{
		return PLUGIN_INSTANCE.persistenceManager.getProjectStorage().getLibraryFolder();
	}
	
	/**
	 * Exports library to netPROXY Solution File
	 * @param category parent category to export
	 * @param exportFile where to save solution file
	 * @return true if ok, otherwise false
	 */
	public static boolean exportCurrentProjectLibrary(ICategory category, String exportFile){
		// A null storage is reported as false rather than thrown.
		ProjectStorage storage = PLUGIN_INSTANCE.persistenceManager.getProjectStorage(); 
		if(storage == null){
			return false;
		}
		
		return storage.exportLibraryFolder(category, exportFile);
	}
	
	/**
	 * Imports library from netPROXY Solution File
	 * @param importFile solution file location to import
	 * @param targetCategory category to import in
	 * @return list of couldn't be imported items because of lack of name uniqueness (object) in one parent type (category)
	 */
	public static String[] importProjectLibrary(String importFile, ICategory targetCategory){
		ProjectStorage storage = PLUGIN_INSTANCE.persistenceManager.getProjectStorage(); 
		if(storage == null){
			// Without storage the caller gets a one-element list, which has the same shape as a
			// list of items that failed the name check.
			return new String[]{"There is no project storage."};
		}
		
		return storage.importLibrary(importFile, targetCategory);
	}
	
	/**
	 * Gets available netPROXY Objects library groups
	 * @return
	 */
	public static String[] getStandardObjectGroups()
	{
		ProjectStorage storage = PLUGIN_INSTANCE.persistenceManager.getProjectStorage(); 
		if(storage == null){
			// Unlike the other helpers, missing storage yields null here rather than an empty
			// array, so callers must check for null.
			return null;
		}
		return storage.getStandardObjectsGroups();
	}
	
	/**
	 * Imports netPROXY Objects library
	 * @param group import group to use
	 * @return true it ok, otherwise false
	 */
	public static boolean importStandardObjects(String group)
	{
		ProjectStorage storage = PLUGIN_INSTANCE.persistenceManager.getProjectStorage(); 
		if(storage == null){
			return false;
		}
		return storage.importStandardObjects(group);
	}
	
	/**
	 * Imports objects from netPROXY solution objects library directory
	 * @param folder where are netPROXY objects files
	 * @return
	 */
	public static boolean importStandardObjectsHilFormat(File folder)
	{
		ProjectStorage storage = PLUGIN_INSTANCE.persistenceManager.getProjectStorage(); 
		if(storage == null){
			return false;
		}
		
		return storage.importStandardObjectsHilFormat(folder);
	}
	
	/**
	 * Gets list of available measurement units
	 * @return
	 */
	public static IUnit[] getUnits(){
		return UnitsManager.getUnits();
	}
	
	/**
	 * Gets units file
	 * @return
	 */
	public static File getUnitsFile()
	{
		return UnitsManager.getUnitsFile();
	}
	
	public void start(BundleContext context) throws Exception 
	{		
		super.start(context);
		
		// Logging is configured before injection, so messages from the injection and persistence
		// setup below are recorded at INFO.
		PluginLogHelper.configureLogger(this, Level.INFO, true);
		
		ContextInjectionFactory.inject(this, EclipseContextFactory.getServiceContext(context));
		
		// Built through the service context so its own injected dependencies resolve there. It
		// must exist before any static helper above is used.
		persistenceManager = ContextInjectionFactory.make(PersistenceManager.class, 
				EclipseContextFactory.getServiceContext(context));	
	}

	public void stop(BundleContext context) throws Exception 
	{
		// Persistence is disposed while the bundle is still active. If dispose throws, super.stop
		// is not reached.
		dispose();
		super.stop(context);
	}
	
	private void dispose() throws NetProxyException{
		persistenceManager.dispose();
	}
}
