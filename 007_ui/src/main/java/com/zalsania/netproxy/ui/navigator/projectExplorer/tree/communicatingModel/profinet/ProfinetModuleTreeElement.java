/*
 * A tree node for one I/O configuration entry of a Profinet device, adding a getter that views
 * that entry as a module.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;

public class ProfinetModuleTreeElement extends NetworkIOConfigurationTreeElement
{
    public ProfinetModuleTreeElement(ProjectTreeElement parent, INetworkIOConfiguration config)
    {
    	super(parent, config);
    }

    public IProfinetModule getModule()
    {
    	// Throws ClassCastException when the configuration given to the constructor is not an
    	// IProfinetModule.
    	return (IProfinetModule)this.config;
    }
    
}
