/*
 * Acts as the bundle activator and holds objects shared across the UI. The constructor injects
 * services from the active context and publishes the instance. start then builds the alerts and
 * online view managers, initialises undo/redo listeners, activates the console, registers a
 * build-failure listener and picks the perspective from the license. stop releases these resources
 * and clears the shared instance. Static getters give other classes the instance, the form colors
 * and the online view manager; that manager stays null until start has created it.
 */
package com.zalsania.netproxy.ui;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netproxy.core.NetProxyProjectBuilder;
import com.zalsania.netproxy.core.build.IBuildListener;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.alerts.AlertsManager;
import com.zalsania.netproxy.ui.console.NetProxyConsoleFactory;
import com.zalsania.netproxy.ui.onlineMonitor.OnlineViewManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class NetProxyPlugin extends AbstractUIPlugin {

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.zalsania.netproxy.ui";

    // The shared instance
    private static NetProxyPlugin  plugin;

    /** The plugins color supply for Form Editor */
    private static FormColors      fFormColors;

    /** Updates of the window are resumed */
    public final static WindowUpdates windowUpdates = new WindowUpdates();

    /** A singleton for managing all alerts */
    private AlertsManager alertsManager;

    /** A singleton for managing all online views */
    private static OnlineViewManager onlineViewManager;

    /** Init clipboard related listeners */
    private UndoRedoListeners undoRedoListeners;

    /**
     * initPerspective treats a null service as a basic license.
     */
    @Inject
    private ILicenseService licenseService;

    @Inject
    private IPerspectiveRegistry perspectiveRegistry;

    @Inject
    private IWorkbench workbench;

    private final static String PERSPECTIVE_ID = "com.zalsania.netproxy.ui.NetProxyPerspective";
    private final static String PERSPECTIVE_BASIC_ID = "com.zalsania.netproxy.ui.NetProxyBasicPerspective";
    /**
     * Set by initPerspective during start and null before that; the window listener reads it when
     * the first window opens.
     */
    private String perspectiveId;

    public NetProxyPlugin() {
        // Injection happens in the constructor, so these fields are already filled when start
        // calls initPerspective.
        ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
        // Publishing here lets getDefault work before start runs; start sets it again after stop
        // has cleared it.
        NetProxyPlugin.plugin = this;
    }

    private void initPerspective() {
        // Bit 0 of the license value marks a basic license. For example, 5 (binary 101) gives 5 &
        // 1 = 1 and the basic perspective, while 4 gives 0 and the full one.
        if (licenseService == null || (licenseService.getLicense() & 1) > 0) {
            perspectiveId = PERSPECTIVE_BASIC_ID;
        } else {
            perspectiveId = PERSPECTIVE_ID;
        }

        // The perspective is applied to the first window that opens after start, not to any window
        // already open.
        workbench.addWindowListener(new IWindowListener() {
            @Override
            public void windowOpened(IWorkbenchWindow window) {
                // Makes it the registry default as well, then switches the opened window's active
                // page to it.
                perspectiveRegistry.setDefaultPerspective(perspectiveId);
                IPerspectiveDescriptor desc = perspectiveRegistry.findPerspectiveWithId(perspectiveId);
                window.getActivePage().setPerspective(desc);
                // Removing itself means later windows keep whatever perspective they open with.
                workbench.removeWindowListener(this);
            }

            @Override
            public void windowDeactivated(IWorkbenchWindow window) {
            }

            @Override
            public void windowClosed(IWorkbenchWindow window) {
            }

            @Override
            public void windowActivated(IWorkbenchWindow window) {
            }
        });
    }

    /**
     * Creates the colors once, for the display of the first call; later calls return that object
     * even if they pass another display. The second null check inside the lock stops two racing
     * callers from creating two instances.
     */
    public static FormColors getFormColors(Display display) {
        if (fFormColors == null) {
            synchronized (FormColors.class) {
                if (fFormColors == null) {
                    fFormColors = new FormColors(display);
                    // Marks the colors as shared, so form toolkits that use them do not dispose
                    // them; stop does that instead.
                    fFormColors.markShared();
                }
            }
        }
        return fFormColors;
    }

    /**
     * Returns the shared instance
     */
    public static NetProxyPlugin getDefault() {
        return plugin;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The superclass must start first, so that bundle state and the preference and image
        // support are ready before the rest of start uses them.
        super.start(context);
        NetProxyPlugin.plugin = this;

        // Both managers come from this bundle's OSGi service context and get injected from it.
        alertsManager = ContextInjectionFactory.make(AlertsManager.class,
                EclipseContextFactory.getServiceContext(context));

        onlineViewManager = ContextInjectionFactory.make(OnlineViewManager.class,
                EclipseContextFactory.getServiceContext(context));

        // UndoRedoListeners is a singleton, so init acts on the same object that stop later
        // disposes.
        this.undoRedoListeners = UndoRedoListeners.getInstance();
        this.undoRedoListeners.init();

        MessageConsole msgConsole = NetProxyConsoleFactory.getConsole();
        if (msgConsole != null) {
            // init the message console, this should guarantee, that the console is existing and visible immediately,
            // before
            // a message will be written to it first.
            msgConsole.activate();
        }

        // The same buildListener instance is removed in stop, which detaches it from the builder's
        // static list.
        NetProxyProjectBuilder.addBuildListener(buildListener);

        // Relies on the workbench and registry fields injected in the constructor.
        initPerspective();

        // Logging is configured only after the rest of start has succeeded.
        PluginLogHelper.configureLogger(this, Level.INFO, true);
    }

    /**
     * @return the onlineviewmanager
     */
    public static OnlineViewManager getOnlineViewManager() {
        return onlineViewManager;
    }

    public AlertsManager getAlertsManager() {
        return alertsManager;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // release global resources
        alertsManager.dispose();

        undoRedoListeners.dispose();

        // Resetting the field lets a later getFormColors call build fresh colors rather than
        // return disposed ones.
        if (fFormColors != null) {
            fFormColors.dispose();
            fFormColors = null;
        }

        // Frees the colors, fonts and images cached in SWTResourceManager's static maps.
        SWTResourceManager.dispose();

        onlineViewManager.dispose();

        // From here on getDefault returns null.
        NetProxyPlugin.plugin = null;

        NetProxyProjectBuilder.removeBuildListener(buildListener);

        // The superclass stops last, after this plugin's own resources are released.
        super.stop(context);
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     *
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Resolves the path inside this plugin's bundle, for example "icons/x.png" relative to the
        // bundle root.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * When a build fails, looks up markers of every type on the project and all its members. The
     * null type matches all markers, and with no markers found nothing is shown.
     */
    private IBuildListener buildListener = new IBuildListener() {
        @Override
        public void buildFailed(IProject project) {
            try {
                IMarker[] markers = project.findMarkers(null, true, IResource.DEPTH_INFINITE);

                if (markers.length != 0) {
                    // The dialog and view switch run in a UIJob, so they happen on the UI thread
                    // whichever thread reported the failure.
                    UIJob job = new UIJob(Display.getDefault(), "Error Message") {
                        @Override
                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                            MessageDialog.openError(shell, "Errors in project",
                                    "Errors exist in the project. Fix them before build.");
                            try {
                                // The alerts view is used only if the system property
                                // useAlertsView is exactly "true"; an absent or different value
                                // selects the Problems view.
                                boolean useAlertsView =
                                        System.getProperty("useAlertsView") != null
                                                && System.getProperty("useAlertsView").equals("true");
                                if (useAlertsView) {
                                    // activate/show alerts view
                                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                                            .showView("com.zalsania.netproxy.ui.alertsView");
                                } else {
                                    // activate/show problem view
                                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                                            .showView("org.eclipse.ui.views.ProblemView");
                                }
                            } catch (PartInitException e) {
                                // A failure to open the view is only logged, and the job still
                                // returns OK.
                                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    job.schedule();
                }
            } catch (CoreException e) {
                // If the markers cannot be read, the error is logged and no dialog appears.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        }
    };

    /**
     * Starts true and is only read and written through the accessors below.
     */
    private boolean needReload = true;

    public String getPerspectiveId() {
        return perspectiveId;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

}
