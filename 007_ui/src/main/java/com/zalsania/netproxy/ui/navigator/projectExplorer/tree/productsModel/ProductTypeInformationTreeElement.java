/*
 * A leaf labelled "Product Information" that wraps a product's type information. It returns that
 * object as the model object, and as the errorable object when it implements IErrorableObject.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class ProductTypeInformationTreeElement extends ProjectTreeElement
{
    private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/productTypeInformation.png").createImage();
    private IProductTypeInformation productTypeInformation;

    public ProductTypeInformationTreeElement(ProjectTreeElement parent, IProductTypeInformation productTypeInformation)
    {
        super(parent.getViewer(), parent);
        this.productTypeInformation = productTypeInformation;
    }

    @Override
    public String getLabel()
    {
        return "Product Information";
    }
    
    public IProductTypeInformation getProductTypeInformation()
    {
    	return this.productTypeInformation;
    }

    @Override
    public Image getImage()
    {
        return image;
    }

    @Override
    protected IErrorableObject getErrorableObject()
    {
        // A null value or one that is not an IErrorableObject yields null.
        if(productTypeInformation instanceof IErrorableObject)
        {
            return (IErrorableObject)productTypeInformation;
        }
        else
        {
            return null;
        }
    }
    
    @Override
	public Object getModelObject() 
	{
    	return this.productTypeInformation;
	}

}
