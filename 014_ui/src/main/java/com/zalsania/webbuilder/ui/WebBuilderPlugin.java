/*
 * Acts as the bundle activator for the Web Builder UI, keeping the running instance in a static
 * field between start and stop and configuring its logger when the bundle starts.
 */
package com.zalsania.webbuilder.ui;

import com.zalsania.common.util.logging.PluginLogHelper;

import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Web Builder plugin.
 * 
 */
public class WebBuilderPlugin extends AbstractUIPlugin {

	/**
	 * Web Builder Plugin id.
	 */
	public static final String PLUGIN_ID = "com.zalsania.webbuilder.ui"; //$NON-NLS-1$

	/**
	 * Plugin instance.
	 */
	private static WebBuilderPlugin plugin;

	/**
	 * Ctor.
	 */
	public WebBuilderPlugin() {}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds and cleared in stop, so getDefault returns null
		// before start and after stop.
		plugin = this;
		PluginLogHelper.configureLogger(this, Level.INFO, true);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return instance of the plugin.
	 */
	public static WebBuilderPlugin getDefault() {
		return plugin;
	}

	/**
	 * Looks the image up inside the bundle named by PLUGIN_ID, with path relative to that bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
