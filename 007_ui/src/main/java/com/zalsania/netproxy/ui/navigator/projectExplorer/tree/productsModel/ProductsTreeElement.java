/*
 * A "Product Details" root that mirrors a project's product manager. It creates one
 * ProductTreeElement per product at construction and then keeps the list in step through a
 * listener on the manager. On a "products collection changed" event it compares the old and new
 * product arrays. It disposes and drops the children whose label matches a removed product's ID,
 * appends nodes for added products, and refreshes only when something changed. dispose unregisters
 * that listener.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

public class ProductsTreeElement extends ProjectTreeElement
{
    private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();
    
	private IProductManager productManager;
	private PropertyChangeListener productsChangeListener;
    
    public ProductsTreeElement(ColumnViewer viewer, INetProxyProject netproxyProject)
    {
        super(viewer, netproxyProject);
        // The manager may be null; then the node has no children, no listener is made, and dispose
        // skips the removal.
        productManager = netproxyProject.getProductManager();

        // The initial children are built before the listener is registered.
        initChildren();
        
        if(productManager != null)
        {
    		productsChangeListener = new PropertyChangeListener() 
    		{
    			public void propertyChange(PropertyChangeEvent evt) 
    			{
    				// Events from a product manager with this property name are handled here.
    				// Other manager properties fall through to the empty branch, and events from
    				// any other source are reported on stderr.
    				if(evt.getSource() instanceof IProductManager && evt.getPropertyName() == "products collection changed")
    				{
    		            // The event's old and new values must be Object arrays, or these casts
    		            // throw.
    		            Object[] oldValue = (Object[])evt.getOldValue();
    		            Object[] newValue = (Object[])evt.getNewValue();

    					// The added and removed sets come from ArrayComparer; only IProduct
    					// entries among them are acted on below.
    					Object[] added = ArrayComparer.getAdded(oldValue, newValue);
    					Object[] removed = ArrayComparer.getRemoved(oldValue, newValue);
    					
    					// first remove products, then add products
    					List<ProjectTreeElement> forRemoval = new ArrayList<ProjectTreeElement>();

    					// Example: if removed holds a product with ID "P1", every
    					// ProductTreeElement child whose label is "P1" is collected, so children
    					// with duplicate IDs are all dropped.
    					for(Object obj : removed)
    					{
    						for(Object o : children)
    						{
        						if(obj instanceof IProduct && o instanceof ProductTreeElement)
        						{
        							ProductTreeElement elem = (ProductTreeElement) o;
        							
        							if(elem.getLabel().equals(((IProduct)obj).getID()))
        							{
        								forRemoval.add(elem);
        							}
        						}
    						}
    					}
    					
    					// Each node is disposed before it is dropped so that its own listener on
    					// the product's "ID" property is removed.
    					for(ProjectTreeElement elem : forRemoval)
    					{
    						elem.dispose();
    					}
    					
    					// Removal happens after the scan so that children is not changed while it
    					// is being iterated.
    					children.removeAll(forRemoval);
    					
    					// New nodes are appended at the end of children, after any remaining
    					// products.
    					for(Object obj : added)
    					{
    						if(obj instanceof IProduct)
    						{
        						children.add(new ProductTreeElement(ProductsTreeElement.this, (IProduct)obj));
    						}
    					}
    					
    					// No refresh is made when the comparison found no change.
    					if(removed.length == 0 && added.length == 0)
    						return;
    					
    		    		refresh(ProductsTreeElement.this);
    				}
    				else if(evt.getSource() instanceof IProductManager)
    				{
    					// other product manager properties are ignored
    				}
    				else
    				{
    					System.err.println("ProductsTreeElement propertyChangeListener : unexpected property or source");
    				}
    			}
    		}; 
    		
    		// Registered without a property name, so it receives every manager event; hence the
    		// name and source checks inside.
    		productManager.addPropertyChangeListener(productsChangeListener);
        }
    }

	private void initChildren()
    {
        if(productManager != null)
        {
            // Children follow the order returned by getProducts.
            for(IProduct product: productManager.getProducts())
            {
                children.add(new ProductTreeElement(this, product));
            }
        }
    }

    @Override
    public String getLabel()
    {
        return "Product Details";
    }

    @Override
    public Image getImage()
    {
        return image;
    }

    @Override
    public void dispose() 
    {
        // Mirrors the constructor's null check, since no listener exists when the manager is null.
        if(productManager != null)
        {
        	productManager.removePropertyChangeListener(productsChangeListener);
        }

    	super.dispose();
    }
    
    @Override
	public Object getModelObject() 
	{
    	return this.productManager;
	}
}
