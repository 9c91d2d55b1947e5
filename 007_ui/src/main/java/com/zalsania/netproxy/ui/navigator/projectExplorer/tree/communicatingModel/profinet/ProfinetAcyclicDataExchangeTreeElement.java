/*
 * Shows a device's acyclic messaging as a tree node with a fixed "Acyclic Data Exchange" label and
 * its own icon. Its getters narrow the inherited acyclicMessaging field to
 * IProfinetAcyclicMessaging, so each of them assumes the object passed to the constructor
 * implements that interface.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.AcyclicMessagingTreeElement;

import org.eclipse.swt.graphics.Image;

public class ProfinetAcyclicDataExchangeTreeElement extends AcyclicMessagingTreeElement
{
    public ProfinetAcyclicDataExchangeTreeElement(ProjectTreeElement parent, IAcyclicMessaging acyclicMessaging)
    {
    	super(parent, acyclicMessaging);
    }

    /**
     * Created once when the class loads and shared by every instance; getImage hands out this same
     * Image each time.
     */
    private static final Image overrideImage = NetProxyPlugin.getImageDescriptor("/icons/navigator/parameterMapping.png").createImage(); 
    
    @Override
    public String getLabel()
    {
        return "Acyclic Data Exchange";
    }

    @Override
    public Image getImage()
    {
        return overrideImage;
    }
    
    public IProfinetAcyclicMessaging getProfinetAcyclicMessaging()
    {
        // Throws ClassCastException when the stored messaging object is not a Profinet one; a null
        // field is returned as null.
        return (IProfinetAcyclicMessaging)this.acyclicMessaging;
    }

    @Override
    protected IErrorableObject getErrorableObject()
    {
        // The cast runs before the instanceof test, so a non-Profinet object fails here rather
        // than yielding null.
        IProfinetAcyclicMessaging profinetAcyclicMessaging = (IProfinetAcyclicMessaging)this.acyclicMessaging;
        // A null field passes the cast but fails this test, so the method returns null for it.
        if(profinetAcyclicMessaging instanceof IErrorableObject)
        {
        	return profinetAcyclicMessaging;
        }
        else
        {
        	return null;
        }
    }

	@Override
	public Object getModelObject() 
	{
		return (IProfinetAcyclicMessaging)this.acyclicMessaging;
	}
    
}
