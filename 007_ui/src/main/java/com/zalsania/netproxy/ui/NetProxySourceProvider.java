/*
 * Publishes three workbench source variables: basic license, project open and online active.
 * getCurrentState computes all three on demand. The project and online values are also pushed
 * through fireSourceChanged, on the UI thread, when the project manager fires a "project" change
 * or the online manager fires an "online" change. The license value is computed only in
 * getCurrentState.
 */
package com.zalsania.netproxy.ui;

import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.progress.UIJob;

public class NetProxySourceProvider extends AbstractSourceProvider {

    public final static String LICENCE_BASIC = "com.zalsania.netproxy.ui.licence.basic";
    public final static String ONLINE_ACTIVE = "com.zalsania.netproxy.ui.online.active";
    public final static String PROJECT_OPEN = "com.zalsania.netproxy.ui.project.open";

    private static final String[] PROVIDED_SOURCE_NAMES =
            new String[] { LICENCE_BASIC, PROJECT_OPEN, ONLINE_ACTIVE };

    /**
     * Static, so every instance writes into one map; getCurrentState returns that map itself.
     */
    private final static Map<String, Object> stateMap = new HashMap<String, Object>();

    private PropertyChangeListener projectListener;
    private PropertyChangeListener onlineListener;

    @Inject
    private INetProxyProjectManager projectManager;

    @Inject
    private ILicenseService licenseService;

    @Inject
    private IOnlineManager onlineManager;

    public NetProxySourceProvider() {
        // Must come first: the listeners added below use projectManager and onlineManager, which
        // injection fills in.
        ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

        this.projectListener = evt -> this.updateProjectOpen();
        this.onlineListener = evt -> this.updateOnline();

        // dispose removes these exact listener instances from both managers.
        projectManager.addPropertyChangeListener("project", projectListener);
        onlineManager.addPropertyChangeListener("online", onlineListener);
    }

    @Override
    public void dispose() {
        projectManager.removePropertyChangeListener("project", projectListener);
        onlineManager.removePropertyChangeListener("online", onlineListener);
    }

    @Override
    public Map getCurrentState() {
        // Uses the same bit 0 test as NetProxyPlugin, so a license value of 3 gives 3 & 1 = 1 and
        // true. Unlike the plugin's perspective choice, a null service here reports false.
        Boolean isBasic = false;
        if (licenseService != null) {
            isBasic = (licenseService.getLicense() & 1) > 0;
        }
        stateMap.put(LICENCE_BASIC, isBasic);
        stateMap.put(PROJECT_OPEN, projectManager.getProject() != null);
        stateMap.put(ONLINE_ACTIVE, onlineManager.isOnline());

        return stateMap;
    }

    @Override
    public String[] getProvidedSourceNames() {
        return PROVIDED_SOURCE_NAMES;
    }

    public void updateProjectOpen() {
        // Display.getCurrent is non-null only on a UI thread, so there the event fires at once.
        // Otherwise a UIJob reads the project when it runs and reports the state at that moment.
        if (Display.getCurrent() != null) {
            fireSourceChanged(ISources.WORKBENCH, PROJECT_OPEN, projectManager.getProject() != null);
        } else {
            UIJob job = new UIJob("Update") {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    fireSourceChanged(ISources.WORKBENCH, PROJECT_OPEN, projectManager.getProject() != null);

                    return Status.OK_STATUS;
                }
            };
            scheduleJob(job);
        }
    }

    /**
     * Uses the same thread handling as updateProjectOpen, applied to the online state.
     */
    public void updateOnline() {
        if (Display.getCurrent() != null) {
            fireSourceChanged(ISources.WORKBENCH, ONLINE_ACTIVE, onlineManager.isOnline());
        } else {
            UIJob job = new UIJob("Update") {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    fireSourceChanged(ISources.WORKBENCH, ONLINE_ACTIVE, onlineManager.isOnline());

                    return Status.OK_STATUS;
                }
            };
            scheduleJob(job);
        }
    }

    private void scheduleJob(UIJob job) {
        // A system job does not appear in the progress views.
        job.setSystem(true);
        job.schedule();
    }

}
