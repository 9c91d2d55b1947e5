package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

/**
 * A Tree element representing a EtherNetIPNetwork.
 * It should contain the EtherNetIPNetworkConfiguration Tree Element
 */
public class EtherNetIPNetworkTreeElement extends NetworkTreeElement
{
    /**
	 * Create a new EtherNetIPNetworkTreeElement.
	 * 
	 * @param parent
	 *            the parent tree element
	 * @param deviceModel
	 *            device model for which this tree is created
	 */
    public EtherNetIPNetworkTreeElement(ProtocolRootTreeElement parent, IDeviceModel deviceModel)
    {
        // The parent is typed as ProtocolRootTreeElement, so this element can only be placed
        // directly under a protocol root.
        super(parent, deviceModel);
    }

    /**
	 * Pre-builds the childrens of the tree.
	 * The consequence is that they are shown directly with a clue symbol in the tree.
	 */
    @Override
	protected void initChildren()
    {
        // Children are added in a fixed order: configuration, connections, then explicit
        // messaging. deviceModel must be non-null here because each getter is called on it.
        children.add(new EtherNetIPNetworkConfigurationTreeElement(this, deviceModel.getNetworkConfiguration()));
        children.add(new EtherNetIPConnectionsTreeElement(this, deviceModel.getNetworkIOConfigurationManager()));
        children.add(new EtherNetIPExplicitMessagingTreeElement(this, deviceModel.getAcyclicMessaging()));
    }

}
