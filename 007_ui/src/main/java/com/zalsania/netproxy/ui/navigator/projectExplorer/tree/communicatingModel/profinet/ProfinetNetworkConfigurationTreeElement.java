/*
 * A tree node for a device's network configuration, with a getter that views it as a Profinet
 * network configuration; that getter throws ClassCastException when the stored configuration is of
 * another kind.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkConfigurationTreeElement;

public class ProfinetNetworkConfigurationTreeElement extends NetworkConfigurationTreeElement
{
   
    public ProfinetNetworkConfigurationTreeElement(ProjectTreeElement parent, INetworkConfiguration networkConfiguration)
    {
    	super(parent, networkConfiguration);
    }

    public IProfinetNetworkConfiguration getProfinetConfiguration()
    {
    	return (IProfinetNetworkConfiguration)this.networkConfiguration;
    }
    
}
