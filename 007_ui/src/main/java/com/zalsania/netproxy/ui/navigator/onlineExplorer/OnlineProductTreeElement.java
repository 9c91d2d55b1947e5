package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * An implementation of {@link ModelVariantTreeElement} for online mode.
 */
public class OnlineProductTreeElement extends ModelVariantTreeElement {

	/** The representing {@link Image} of this {@link TreeElement} */
	private static final Image image;
	
	static {
		// Created once per class load and shared by all instances, so no single element may
		// dispose it.
		image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();
	}
	
	/** The data that is represented by this {@link TreeElement} */
	private IProduct product;
	
	/** Listens for changes of the product id. */
	private PropertyChangeListener productIDChangeListener;
	
	/**
	 * This constructs a new {@link OnlineProductTreeElement} object with the model variant of the 
	 * {@link IProduct}'s device model.
	 * 
	 * @param viewer
	 * 			The ColumnViewer, to wich this TreeElement belongs to.
	 * @param project
	 * 			The related {@link INetProxyProject} to which this tree element belongs to.
	 * @param product
	 * 			The product which represents this tree element.
	 */
	public OnlineProductTreeElement(ColumnViewer viewer, INetProxyProject project, IProduct product) {
		// product must not be null and must have a device model, because the superclass is built
		// from its model variant.
		super(viewer, project, product.getDeviceModel().getModelVariant());
		this.product = product;
		
		productIDChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The name is checked again, although the listener is registered only for "ID".
				if (evt.getPropertyName().equals("ID")) {
					// The label is the product ID, so a refresh keeps the shown text in step with
					// it.
					refresh(OnlineProductTreeElement.this);
				}
			}
		};
		this.product.addPropertyChangeListener("ID", productIDChangeListener);
	}
	
	/**
	 * Overwritten to return the {@link IProduct}'s ID
	 * 
	 * @see TreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return product.getID();
	}
	
	/**
	 * Overwritten to return a static {@link Image} that all {@link OnlineProductTreeElement}s share.
	 * 
	 * @see TreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	public void dispose() {
		// Removes the listener before super.dispose, so a disposed element is no longer refreshed
		// by product changes.
		product.removePropertyChangeListener("ID", productIDChangeListener);
		super.dispose();
	}
	
	/**
	 * Returns the product, that is represented by this tree element.
	 * 
	 * @return
	 * 			the product that is represented by this tree element.
	 */
	public IProduct getProduct() {
		return product;
	}
}
