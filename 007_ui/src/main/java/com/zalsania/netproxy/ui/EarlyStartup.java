/*
 * Runs after the workbench starts. On the UI thread, it creates a LicenseChecker with injection
 * from this bundle's OSGi service context, then hooks the online view manager's part listener to
 * the active workbench window.
 */
package com.zalsania.netproxy.ui;

import com.zalsania.netproxy.ui.licence.LicenseChecker;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

public class EarlyStartup implements IStartup {

    @Override
    public void earlyStartup() {
        // earlyStartup runs on a background thread, and getActiveWorkbenchWindow returns null off
        // the UI thread, so the work is posted to the display.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {

                ContextInjectionFactory.make(LicenseChecker.class,
                        EclipseContextFactory.getServiceContext(
                                NetProxyPlugin.getDefault().getBundle().getBundleContext()));

                NetProxyPlugin.getOnlineViewManager()
                        .hookPartListener(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            }
        });
    }

}
