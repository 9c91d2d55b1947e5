package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkConfigurationTreeElement;

/**
 * A Tree element representing a EtherNetIPNetworkConfiguration.
 */
public class EtherNetIPNetworkConfigurationTreeElement extends NetworkConfigurationTreeElement
{
    /**
	 * Create a new EtherNetIPNetworkConfigurationTreeElement.
	 * 
	 * @param parent
	 *            parent tree element
	 * @param networkConfiguration
	 *            the EtherNetIPNetworkConfiguration for which this tree element is created
	 */
    public EtherNetIPNetworkConfigurationTreeElement(ProjectTreeElement parent, INetworkConfiguration networkConfiguration)
    {
        // The configuration is not type-checked here; only getEtherNetIpConfiguration casts it.
        super(parent, networkConfiguration);
    }

    /**
	 * Get this ethernetIP configuration network
	 * 
	 * @return the EtherNetIpConfiguration
	 */
    public IEtherNetIPNetworkConfiguration getEtherNetIpConfiguration()
    {
        // Throws ClassCastException at call time if the configuration is not an
        // IEtherNetIPNetworkConfiguration.
        return (IEtherNetIPNetworkConfiguration) networkConfiguration;
    }
}
