package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

/**
 * Tree element for a webserver in the Project Tree.
 */
public class WebServerTreeElement extends ProjectTreeElement
{
    /**
     * Created once when the class loads and shared by every instance, so no single instance may
     * dispose it.
     */
    private static final Image image;
    private IDeviceModel deviceModel;
    
    static {
        image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
    }
    
    /**
	 * Create a new WebServerTreeElement.
	 * 
	 * @param parent
	 *            parent tree element
	 * @param deviceModel
	 *            the device model
	 */
    public WebServerTreeElement(ProjectTreeElement parent, IDeviceModel deviceModel )
    {
        // The viewer is taken from the parent so that this element belongs to the same viewer as
        // its parent.
        super(parent.getViewer(), parent);
        this.deviceModel = deviceModel;
    }

    @Override
	public String getLabel()
    {
        return "Web Server"; //$NON-NLS-1$
    }

    @Override
	public Image getImage()
    {
    	return image;
    }

    /**
     * This element holds no resources of its own and only delegates to the base class.
     */
    @Override
	public void dispose()
    {
        super.dispose();
    }

    /*
	 * Get the device model object.
	 * 
	 * @return the device model
	 */
    public IDeviceModel getDeviceModel()
    {
        return deviceModel;
    }   
    
    @Override
	public Object getModelObject()
    {
        return deviceModel;
    }


}
