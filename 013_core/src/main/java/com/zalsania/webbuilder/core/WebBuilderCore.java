/*
 * Plugin activator that, on start, publishes itself as the shared instance, injects its fields
 * from the bundle's service context, configures logging and creates a persistence manager. On stop
 * it disposes that manager and then clears the shared instance.
 */
package com.zalsania.webbuilder.core;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.persistence.internal.PersistenceManager;

import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.osgi.framework.BundleContext;

public class WebBuilderCore extends Plugin{

	public static final String PLUGIN_ID = "com.zalsania.webbuilder.core";
	
	private static WebBuilderCore plugin; 
	private PersistenceManager persistenceManager;
	
	/**
	 * Default constructor
	 */
	public WebBuilderCore() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns null before start and after stop.
		plugin = this;

		ContextInjectionFactory.inject(this, EclipseContextFactory.getServiceContext(context));
		
		PluginLogHelper.configureLogger(this, Level.INFO, true);
		
		persistenceManager = new PersistenceManager();			
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		
		// Disposing before clearing the shared instance means getDefault still returns this plugin
		// while the manager shuts down.
		dispose();
		
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static WebBuilderCore getDefault() {
		return plugin;
	}
	
	/**
	 * Returns null until start has run; after stop it still returns the disposed manager.
	 */
	public IPersistenceManager getPersistenceManager(){
		return persistenceManager;
	}

	private void dispose(){
		persistenceManager.dispose();
	}
}
