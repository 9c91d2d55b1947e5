/*
 * Rebuilds a web server editor input from a saved memento. The constructor injects the project
 * manager from the Eclipse context. createElement then reads the stored name and scans the open
 * project's device models for one whose ID equals it. It returns a WebServerInput for that model's
 * web server config, or null when no project is open or nothing matches.
 */
package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * The web server input factory
 */
public class WebServerInputFactory implements IElementFactory
{
	@Inject
	private INetProxyProjectManager projectMngr;
	
	/**
	 * Standard-Constructor
	 */
	public WebServerInputFactory()
	{
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}
	
    /**
     * Create the element
     */
	@Override
	public IAdaptable createElement(IMemento memento)
	{
        String editorName = memento.getString("com.zalsania.netproxy.ui.editors.webServer.name");
        INetProxyProject project = projectMngr.getProject();
        if (project == null) {
            return null;
        }       
        IDeviceModel[] deviceModels = project.getDeviceModelManager().getDeviceModels();
        for (IDeviceModel deviceModel : deviceModels) {
            // A memento without the name key yields a null editorName, which matches no model, so
            // the loop ends and null is returned.
            if ((editorName != null ) && editorName.equals(deviceModel.getID())) {
                return new WebServerInput(deviceModel.getWebServerConfig(), deviceModel);
            }        
        }
        return null;
	}

}
