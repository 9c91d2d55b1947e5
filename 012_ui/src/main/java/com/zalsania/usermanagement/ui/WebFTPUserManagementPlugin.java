package com.zalsania.usermanagement.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * User management UI plugin; holds the form colors its editors share.
 */
public class WebFTPUserManagementPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zalsania.usermanagement.ui"; //$NON-NLS-1$

	private static WebFTPUserManagementPlugin plugin;

	private static FormColors formColors;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (formColors != null) {
			formColors.dispose();
			formColors = null;
		}
		plugin = null;
		super.stop(context);
	}

	public static WebFTPUserManagementPlugin getDefault() {
		return plugin;
	}

	/**
	 * One shared instance, marked shared so that the editors' form toolkits do not dispose it.
	 */
	public static synchronized FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}
}
