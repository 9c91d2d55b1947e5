package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;

/**
 * Root tree element that gives address to a EtherNetIPConnectionTreeElement.
 */
public class EtherNetIPConnectionsTreeElement extends NetworkIOConfigurationsRootTreeElement
{
    /**
	 * Create a new EtherNetIPConnectionsTreeElement.
	 * 
	 * @param parent
	 *            the parent tree element
	 * @param configManager
	 *            the configuration manager
	 */
    public EtherNetIPConnectionsTreeElement(ProjectTreeElement parent, INetworkIOConfigurationManager configManager)
    {
        super(parent, configManager);
    }

    @Override
	public String getLabel()
    {
        return "Connections"; //$NON-NLS-1$
    }

    /**
     * Every configuration of the manager becomes a connection element, so getConnection on a child
     * works only if the manager holds IEtherNetIPConnection objects.
     */
    @Override
	protected ProjectTreeElement createChild(INetworkIOConfiguration config)
    {
        return new EtherNetIPConnectionTreeElement(this, config);
    }

}
