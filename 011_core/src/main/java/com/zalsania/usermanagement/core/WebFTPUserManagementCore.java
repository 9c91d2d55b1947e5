/*
 * Plugin activator that keeps the one running instance in a static field and owns the project and
 * persistence managers for the bundle's lifetime. start registers the instance and sets up logging
 * at INFO. It then builds the project manager and hands it to the persistence manager. stop
 * disposes both managers and clears the instance, so getDefault returns null before start and
 * after stop.
 */
package com.zalsania.usermanagement.core;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.usermanagement.core.persistance.IPersistanceManager;
import com.zalsania.usermanagement.core.persistance.internal.PersistanceManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;
import com.zalsania.usermanagement.core.projects.internal.WebFTPUserManagementProjectManager;

import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class WebFTPUserManagementCore extends Plugin
{
	public static final String PLUGIN_ID = "com.zalsania.usermanagement.core";

	private static WebFTPUserManagementCore plugin;
	private static BundleContext context;
	private IWebFTPUserManagementProjectManager projectManager;
	private IPersistanceManager persistenceManager;

	static BundleContext getContext() 
	{
		return context;
	}

	public void start(BundleContext bundleContext) throws Exception
	{
		super.start(bundleContext);
		WebFTPUserManagementCore.plugin = this;

		PluginLogHelper.configureLogger(this, Level.INFO, true);
		
		this.projectManager = new WebFTPUserManagementProjectManager();
		// This manager is created second because its constructor takes the project manager, which
		// must already exist.
		this.persistenceManager = new PersistanceManager(this.projectManager);
	}

	public void stop(BundleContext bundleContext) throws Exception
	{
		// dispose the project and persistence managers
		this.projectManager.dispose();
		// Both managers are used here without a null check, so stop relies on start having
		// completed.
		this.persistenceManager.dispose();
		
		//release the reference to the application activator
		WebFTPUserManagementCore.plugin = null;
		super.stop(bundleContext);
	}

	/**
	 * Returns the shared instance 
	 * @return the shared instance
	 */
	public static WebFTPUserManagementCore getDefault()
	{
		return plugin;
	}
	
	public IWebFTPUserManagementProjectManager getProjectManager()
	{
		return projectManager;
	}

	public IPersistanceManager getPersistenceManager()
	{
		return persistenceManager;
	}
}
