/*
 * A "Modules" container node for a device's I/O configuration manager. It overrides its base
 * class's createChild hook so that each configuration handed to it becomes a
 * ProfinetModuleTreeElement.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;

public class ProfinetModulesTreeElement extends NetworkIOConfigurationsRootTreeElement
{
    public ProfinetModulesTreeElement(ProjectTreeElement parent, INetworkIOConfigurationManager networkIOConfigurationManager)
    {
    	super(parent, networkIOConfigurationManager);
    }
    
    @Override
    public String getLabel()
    {
        return "Modules";
    }
    
    @Override
    protected ProjectTreeElement createChild(INetworkIOConfiguration config) 
	{
		// Passing this as parent gives the child the same viewer as this node.
		return new ProfinetModuleTreeElement(this, config);
	} 

}
