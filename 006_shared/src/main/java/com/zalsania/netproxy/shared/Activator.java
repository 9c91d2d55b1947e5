/*
 * Ties the bundle's life cycle to shared state. Start records the bundle context in a static field
 * and sets up logging at INFO level. Stop releases the shared colors and both SWT resource
 * managers, then clears the context again.
 */
package com.zalsania.netproxy.shared;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;

import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.BundleContext;

/**
  The activator class controls the plug-in life cycle
  */
public class Activator extends Plugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.zalsania.netproxy.shared"; //$NON-NLS-1$

  // The bundle context
  private static BundleContext context;

  /**
   * Package-private accessor; it returns null before start and after stop, because the field is
   * only set between the two calls.
   */
  static BundleContext getContext() {
    return context;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext )
   */
  @Override
  public void start(final BundleContext bundleContext) throws Exception {
    Activator.context = bundleContext;
    PluginLogHelper.configureLogger(this, Level.INFO, true);
    PluginLogHelper.redirectLog();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(final BundleContext bundleContext) throws Exception {
    ZalsaniaColorManager.getInstance().disposeColors();
    ResourceManager.dispose();
    SWTResourceManager.dispose();
    // Cleared last so that getContext reports null once the bundle has stopped.
    Activator.context = null;
  }

}
