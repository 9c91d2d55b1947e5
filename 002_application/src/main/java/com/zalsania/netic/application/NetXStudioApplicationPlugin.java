/*
 * Bundle activator that publishes the singleton through which the application classes reach one
 * shared manager. start publishes the instance after the base start and logger set-up. stop saves
 * workspace preferences before clearing the singleton and stopping, so the save still reaches the
 * plugin. The manager is made lazily on first use and kept for the bundle's lifetime.
 */
package com.zalsania.netic.application;

import com.zalsania.common.util.logging.PluginLogHelper;

import java.util.logging.Level;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class NetXStudioApplicationPlugin 
	extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zalsania.netic.application";
	
	/**
	 * Null before start and after stop; getDefault returns it as is.
	 */
	private static NetXStudioApplicationPlugin plugin;
	
	private NetXStudioApplicationManager appManager;
	
	/*
	 *  (non-Javadoc)
	 *  @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		PluginLogHelper.configureLogger(this, Level.INFO);
		plugin = this;
	}
	
	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		getAppManager().saveWorkspacePreferences();
		plugin = null;
		super.stop(context);
	}
	
	public NetXStudioApplicationManager getAppManager() {
		if (appManager == null)	appManager = new NetXStudioApplicationManager();
		return appManager;
	}

	public static NetXStudioApplicationPlugin getDefault( ) {
		return plugin;
	}
}
