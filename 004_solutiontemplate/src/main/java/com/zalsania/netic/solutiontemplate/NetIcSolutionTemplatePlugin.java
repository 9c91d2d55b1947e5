package com.zalsania.netic.solutiontemplate;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.FieldbusProtocolsUtil;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;

import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.inject.Inject;

import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class NetIcSolutionTemplatePlugin extends AbstractUIPlugin implements IStartup {

	// The plug-in ID
	public static final String							PLUGIN_ID	= "com.zalsania.netic.solutiontemplate";

	// The shared instance
	private static NetIcSolutionTemplatePlugin	plugin;

	// Singleton for storing Images
	private Set<Image>									setImages	= new HashSet<Image>();

	/**
	 * Listener for all resource changes in the workspace. Used to react on changes of files which are relevant for
	 * NetIC.
	 */
	private ResourceChangeListener				resourceChangeListener;

	/**
	 * Utility for reloading the projects.
	 */
	private ReloadProjectUtil						reloadProjectUtil;


	@Inject
	INetProxyProjectManager						netProxtProjectManager;
	
	@Inject
	INetIcProjectManager							netIcProjectManager;
	
	@Inject
	IOnlineManager						onlineManager;
	
	@Inject
	IProperties						properties;
	
	private PropertyChangeListener projectListener = event -> {
		// react on changes in project property
		setNetProxyProperties(event.getNewValue());
	};

	/**
	 * The constructor
	 */
	public NetIcSolutionTemplatePlugin() {
		// Injection happens in the constructor so the injected managers are available when start
		// runs.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {

		super.start(context);
		// getDefault returns null before start and again after stop.
		plugin = this;

		// configure logger for the plugin
		PluginLogHelper.configureLogger(this, Level.INFO, true);

		// Built from the injected managers, so injection must have happened before this.
		reloadProjectUtil = new ReloadProjectUtil(netProxtProjectManager, WebFTPUserManagementCore.getDefault()
				.getProjectManager(), netIcProjectManager, onlineManager);
		
		setDefaultEditors();
		
		// Must exist before setNetProxyProperties below, which activates or deactivates it.
		resourceChangeListener = ContextInjectionFactory.make(ResourceChangeListener.class, EclipseContextFactory.getServiceContext( context ));
		
		// Applied once for the project already current at start-up; the listener only reports
		// later changes.
		setNetProxyProperties(SolutionManagerPlugin.getDefault().getProjectManager().getCurrentProject());

		// register listener for changes on project property
		SolutionManagerPlugin.getDefault().getProjectManager()
				.addPropertyChangeListener("currentProject", projectListener);
		
	}

	/**
	 * Activates the resource listener and enables the netPROXY properties for netIC solution projects, otherwise
	 * deactivates the resource listener.
	 * @param project
	 */
	private void setNetProxyProperties(Object project) {

		// For a null, non-project or non-netIC current project the listener is only deactivated;
		// properties set earlier are not reset.
		if ((project == null) || !(project instanceof IProject) || !NetIcSolutionNature.hasNature((IProject) project)) {
			resourceChangeListener.deactivate();
			return;
		}
		
		resourceChangeListener.activate();
		
		FieldbusProtocol[] supportedProtocols = FieldbusProtocolsUtil.loadDefaultFromConfig();
		// A null result from the configuration falls back to EtherNet/IP and PROFINET IO.
		if (supportedProtocols != null) {
			properties.setProperty("SupportedFieldbusProtocols", supportedProtocols);
		} else {
			properties.setProperty("SupportedFieldbusProtocols", new FieldbusProtocol[] {
					FieldbusProtocol.ETHERNET_IP, FieldbusProtocol.PROFINET_IO });
		}

		// These feature flags are always switched on for netIC solutions.
		properties.setProperty("MQTTSupport", true);
		
		properties.setProperty("OPCUASupport", true);
		
		properties.setProperty("WebServerSupport", true);

		properties.setProperty("AttributesSupport", true);

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

		// unregister listener for changes on project property
		SolutionManagerPlugin.getDefault().getProjectManager().removePropertyChangeListener("currentProject", projectListener);
		
		reloadProjectUtil.dispose();
		
		disposeImages();
		resourceChangeListener.dispose();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static NetIcSolutionTemplatePlugin getDefault() {
		return plugin;
	}

	/**
	 * EarlyStartup implementation
	 */
	@Override
	public void earlyStartup() {

		// Images are created on early start-up and kept in setImages so stop can dispose each one.
		initImages();

		NetXShellAndWorkbenchSettings.setShellMinimumSize();
		NetXShellAndWorkbenchSettings.fixMenuItems();
		NetXShellAndWorkbenchSettings.fixToolBarItems();
		NetXShellAndWorkbenchSettings.removePreferenceNodes();
		NetXShellAndWorkbenchSettings.run();

	}

	private void initImages() {

		Image imgNetIC = createImage("/icons/netic_project.png");
		setImages.add(imgNetIC);
		Image imgNetProxy = createImage("/icons/netproxy_project.png");
		setImages.add(imgNetProxy);
		Image imgUserManagement = createImage("/icons/user_management_project.png");
		setImages.add(imgUserManagement);
		Image imgWebBuilder= createImage("/icons/web_builder_project.gif");
		setImages.add(imgWebBuilder);
		
		
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netICnetIC", imgNetIC);
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netICnetPROXY", imgNetProxy);
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netICuserManagement", imgUserManagement);
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netICwebBuilder", imgWebBuilder);

	}

	private void disposeImages() {

		for (Image image : setImages) {
			image.dispose();
		}

	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 * 
	 * @param resource
	 *            the path
	 * @return the image descriptor
	 */
	private static ImageDescriptor getImageDescriptor(String resource) {
		return imageDescriptorFromPlugin(PLUGIN_ID, resource);
	}

	private static Image createImage(String resource) {
		// imageDescriptorFromPlugin returns null for a path missing from the bundle, so each icon
		// path must exist.
		return getImageDescriptor(resource).createImage();
	}

	
	/**
	 * Specifies default editors for certain file types.
	 */
	private void setDefaultEditors() {
		final IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();		
		
		// The page designer belongs to an optional feature; the registry takes only an installed editor.
		if (registry.findEditor("org.eclipse.jst.pagedesigner.PageDesignerEditor") != null) {
			registry.setDefaultEditor("*.htm", "org.eclipse.jst.pagedesigner.PageDesignerEditor");
			registry.setDefaultEditor("*.html", "org.eclipse.jst.pagedesigner.PageDesignerEditor");
		}

		for (final String ext : new String[] { "*.bin", "*.dat", "*.tar" }) {

			// The operating system's editor is preferred; the plug-in's launcher is used only when
			// none is available.
			if (registry.isSystemExternalEditorAvailable(ext))
				registry.setDefaultEditor(ext, IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID); // use system editor
			else {
				registry.setDefaultEditor(ext, "com.zalsania.netic.solutiontemplate.systemEditorLauncher"); // use our
																											// launcher
			}

		}
	}
	
	public ReloadProjectUtil getReloadProjectUtil() {
		return reloadProjectUtil;
	}
	
}
