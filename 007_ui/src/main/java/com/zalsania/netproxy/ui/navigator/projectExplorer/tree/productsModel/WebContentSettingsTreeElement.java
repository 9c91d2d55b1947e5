/*
 * A leaf labelled "Product Macros" that wraps a product's web content macros manager. It returns
 * that manager as the model object, and as the errorable object when it implements
 * IErrorableObject.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class WebContentSettingsTreeElement extends ProjectTreeElement
{
    /**
     * Created once when the class loads and shared by every instance of this node.
     */
    private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
    
	private IWebContentMacrosManager webContentMacrosManager;

    public WebContentSettingsTreeElement(ProjectTreeElement parent, IWebContentMacrosManager webContentMacrosManager)
    {
    	super(parent.getViewer(), parent);
    	this.webContentMacrosManager = webContentMacrosManager;
    }

    public IWebContentMacrosManager getWebContentMacrosManager()
    {
    	return this.webContentMacrosManager;
    }
    
    @Override
    public String getLabel()
    {
        return "Product Macros";
    }

    @Override
    public Image getImage()
    {
        return image;
    }
    
    @Override
    protected IErrorableObject getErrorableObject()
    {
        // A null manager or one that is not an IErrorableObject yields null.
        if(webContentMacrosManager instanceof IErrorableObject)
        {
            return (IErrorableObject)webContentMacrosManager;
        }
        else
        {
            return null;
        }
    }

    @Override
	public Object getModelObject() 
	{
    	return this.webContentMacrosManager;
	}
}
