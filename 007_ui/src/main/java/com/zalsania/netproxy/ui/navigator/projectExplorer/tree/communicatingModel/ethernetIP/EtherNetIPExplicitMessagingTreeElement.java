package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.AcyclicMessagingTreeElement;

/**
 * A Tree element representing a EtherNetIPExplicitMessaging.
 */
public class EtherNetIPExplicitMessagingTreeElement extends AcyclicMessagingTreeElement
{
    /**
	 * Constructor to create a new EtherNetIPExplicitMessagingTreeElement.
	 * 
	 * @param parent
	 *            the parent tree element
	 * @param acyclicMessaging
	 *            the acyclic messaging configuration
	 */
    public EtherNetIPExplicitMessagingTreeElement(ProjectTreeElement parent, IAcyclicMessaging acyclicMessaging)
    {
        super(parent, acyclicMessaging);
    }

    @Override
	public String getLabel()
    {
        return "Explicit Messaging"; //$NON-NLS-1$
    }

    /**
	 * Get the explicit messaging object
	 * 
	 * @return the explicit messaging
	 */
    public IEtherNetIPExplicitMessaging getExplicitMessaging()
    {
        // Throws ClassCastException at call time if the acyclic messaging passed to the
        // constructor is not an IEtherNetIPExplicitMessaging.
        return (IEtherNetIPExplicitMessaging) acyclicMessaging;
    }
    
    @Override
	public Object getModelObject()
    {
        // The cast returns the same object but makes this method throw when the configuration is
        // of another type.
        return (IEtherNetIPExplicitMessaging) acyclicMessaging;
    }

}
