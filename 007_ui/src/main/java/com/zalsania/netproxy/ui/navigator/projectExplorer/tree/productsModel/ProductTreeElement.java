/*
 * A tree node for one product, labelled by the product's ID. The constructor registers a listener
 * for the product's "ID" property, so a rename refreshes the node. It then builds the two fixed
 * children, product type information and web content macros, once. dispose removes the listener
 * before the base dispose runs.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Image;

public class ProductTreeElement extends ProjectTreeElement
{
    private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();
    
    private IProduct product;
	private PropertyChangeListener productIDChangeListener;

    
    public ProductTreeElement(ProjectTreeElement parent, IProduct product)
    {
        super(parent.getViewer(), parent);
        this.product = product;
        
        // The name check repeats the "ID" filter used at registration, so only ID changes trigger
        // a refresh.
        productIDChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				if(evt.getPropertyName().equals("ID"))
				{
					refresh(ProductTreeElement.this);
				}
			}
		};
		
		// This must be paired with the removal in dispose; otherwise the product keeps a reference
		// to this node after it leaves the tree.
		this.product.addPropertyChangeListener("ID", productIDChangeListener);
        
        // Children are built only here; an ID change refreshes the node but does not rebuild them.
        initChildren();
    }

	private void initChildren()
	{
        children.add(new ProductTypeInformationTreeElement(this, this.product.getProductTypeInformation()));
        children.add(new WebContentSettingsTreeElement(this, this.product.getWebContentsMacrosManager()));
	}

	@Override
    public String getLabel()
    {
        // ProductsTreeElement finds the node for a removed product by comparing this label with
        // the product's ID, so the label must stay equal to getID().
        return this.product.getID();
    }

	@Override
    public Image getImage()
    {
        return image;
    }

    @Override
    public void dispose() 
    {
    	this.product.removePropertyChangeListener("ID", productIDChangeListener);
    	super.dispose();
    }
    
    public IProduct getProduct()
    {
    	return this.product;
    }

    @Override
	public Object getModelObject() 
	{
    	return this.product;
	}
}
