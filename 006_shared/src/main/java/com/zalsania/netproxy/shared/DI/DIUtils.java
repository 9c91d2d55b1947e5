package com.zalsania.netproxy.shared.DI;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The e4 contexts that components and handlers are injected from.
 */
public class DIUtils {

  /**
   * The active leaf of the workbench's context, or, while no workbench runs, the OSGi service
   * context of this bundle.
   */
  public static IEclipseContext getActiveContext() {
    if (PlatformUI.isWorkbenchRunning()) {
      final IEclipseContext context = PlatformUI.getWorkbench().getService(IEclipseContext.class);
      if (context != null) {
        return context.getActiveLeaf();
      }
    }
    return getEclipseContextFromBundleContext(DIUtils.class);
  }

  /** A context that serves the OSGi services as seen from the bundle of {@code clazz}. */
  public static IEclipseContext getEclipseContextFromBundleContext(final Class<?> clazz) {
    final Bundle bundle = FrameworkUtil.getBundle(clazz);
    return EclipseContextFactory.getServiceContext(bundle.getBundleContext());
  }
}
