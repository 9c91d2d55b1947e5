package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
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
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class NetProxySolutionTemplatePlugin extends AbstractUIPlugin implements IStartup {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zalsania.netproxynetX51.solutiontemplate";

	// The shared instance
	private static NetProxySolutionTemplatePlugin plugin;

	/**
	 * Images created in initImages are collected here so stop can dispose them.
	 */
	private Set<Image> setImages = new HashSet<>();
	private ReloadProjectUtil reloadProjectUtil;	
	private ResourceChangeListener resourceChangeListener;

	/**
	 * These fields are injected by the constructor, so they are set before start uses them.
	 */
	@Inject
	IOnlineManager onlineManager;
	@Inject
	INetProxyProjectManager netProxtProjectManager;
	@Inject
	IProperties properties;
	
	
	/**
	 * Kept in a field so the identical listener instance can be removed in stop.
	 */
	private PropertyChangeListener projectListener =  event -> setNetProxyProperties(event.getNewValue());
	
	/**
	 * The constructor
	 */
	public NetProxySolutionTemplatePlugin() {
		IEclipseContext eclipseContext = DIUtils.getEclipseContextFromBundleContext(this.getClass());
		ContextInjectionFactory.inject(this,  eclipseContext);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		PluginLogHelper.configureLogger(this, Level.INFO, true);

		//Start loader for the project
		reloadProjectUtil = new ReloadProjectUtil(netProxtProjectManager, WebFTPUserManagementCore.getDefault().getProjectManager(), onlineManager);

		IEclipseContext eclipseContext = EclipseContextFactory.getServiceContext(context);		
		// Must exist before setNetProxyProperties below, which activates or deactivates it.
		resourceChangeListener = ContextInjectionFactory.make(ResourceChangeListener.class, eclipseContext);
		
		// Set NetProxy properties
		setNetProxyProperties(SolutionManagerPlugin.getDefault().getProjectManager().getCurrentProject());
		// The property name must match the one the project manager fires for project switches.
		SolutionManagerPlugin.getDefault().getProjectManager().addPropertyChangeListener ( "currentProject", projectListener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		//Stop project reloader
		reloadProjectUtil.dispose();
		
		disposeImages();
		
		resourceChangeListener.dispose();
		
		SolutionManagerPlugin.getDefault().getProjectManager().removePropertyChangeListener ( "currentProject", projectListener);
		
		// Cleared before super.stop so getDefault returns null for a stopping plug-in.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static NetProxySolutionTemplatePlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns the  reload project class
	 *
	 * @return the reload project class
	 */
	public ReloadProjectUtil getReloadProjectUtil() {
		return this.reloadProjectUtil;
	}
	
	@Override
	public void earlyStartup() {
		initImages();
		
		NetXShellAndWorkbenchSettings.setShellMinimumSize();
		NetXShellAndWorkbenchSettings.fixMenuItems();
		NetXShellAndWorkbenchSettings.fixToolBarItems();
		NetXShellAndWorkbenchSettings.removePreferenceNodes();
		
		NetXShellAndWorkbenchSettings.run();
	}
	
	/**
	 * The keys select which project type shows each image; if earlyStartup never runs the set
	 * stays empty and disposeImages does nothing.
	 */
	private void initImages() {
		// Set user management image for workspace project manager
		Image imgUserManagement = createImage("/icons/user_management_project.png");
		setImages.add(imgUserManagement);
		Image imgWebBuilder = createImage("/icons/web_builder_project.gif");
		setImages.add(imgWebBuilder);
		
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netXuserManagement", imgUserManagement);
		SolutionManagerPlugin.getDefault().getProjectManager().setImage("netXwebBuilder", imgWebBuilder);				
	}
	
	private void disposeImages() {
		//Dispose all created images
		for(Image image: this.setImages)
			image.dispose();		
	}
	
	private static ImageDescriptor getImageDescriptor(String resource) {
		return imageDescriptorFromPlugin(PLUGIN_ID, resource);
	}
	
	/*
	 * Creates an image descriptor and returns the image for it.
	 * IMPORTANT: This method creates an image that needs to be disposed.
	 */
	private static Image createImage(String resource) {
		return getImageDescriptor(resource).createImage();
	}
	
	/**
	 * Sets properties of NetProxy which are needed for a NetX project:
	 * - resources will be checked for changes if NetX project is open
	 * @param project 
	 */
	private void setNetProxyProperties(Object project) {
		// Properties are written only when a project with the NetX nature becomes current;
		// switching away only deactivates resource checks and leaves the properties as last set.
		if(project != null && project instanceof IProject && NetProxySolutionNature.hasNature((IProject) project)) {						
			// activate resource checks
			resourceChangeListener.activate();			
			properties.setProperty("SupportedFieldbusProtocols", new FieldbusProtocol[] {FieldbusProtocol.NONE});
			properties.setProperty("MQTTSupport", true);
			properties.setProperty("OPCUASupport", true);
			properties.setProperty("WebServerSupport", true);
			properties.setProperty("AttributesSupport", false);
		} else {
			// deactivate resource checks
			resourceChangeListener.deactivate();
		}
		
	}
}
