package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;

/**
 * A Tree element representing a EtherNetIPConnection.
 */
public class EtherNetIPConnectionTreeElement extends NetworkIOConfigurationTreeElement
{
    /**
	 * Create a new EtherNetIPConnectionTreeElement.
	 * 
	 * @param parent
	 *            parent tree element
	 * @param config
	 *            the EtherNetIPConnection for which this tree element is created
	 */
    public EtherNetIPConnectionTreeElement(ProjectTreeElement parent, INetworkIOConfiguration config)
    {
        // The config is stored untyped by the base class, so its type is only checked when
        // getConnection casts it.
        super(parent, config);
    }

    /**
	 * Get the etherNetIP connection
	 * 
	 * @return the etherNetIP connection
	 */
    public IEtherNetIPConnection getConnection()
    {
        // Throws ClassCastException at call time, not at construction, if the config passed in is
        // not an IEtherNetIPConnection.
        return (IEtherNetIPConnection) config;
    }
}
