/*
 * Editor input for one product's type information, which also acts as its own persistable element.
 * saveState stores the product ID under NAME, and the factory named by getFactoryId reads it back
 * to rebuild the input. equals and hashCode delegate to the wrapped information, so inputs for
 * equal information count as the same input.
 */
package com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor;

import com.zalsania.netproxy.core.products.IProductTypeInformation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ProductTypeInformationEditorInput implements IEditorInput, IPersistableElement {

	public static final String NAME = "com.zalsania.netproxy.ui.editors.product.Id"; //$NON-NLS-1$

	private IProductTypeInformation productTypeInformation;

	/**
	 * productTypeInformation must not be null, because getName, saveState and hashCode all
	 * dereference it.
	 */
	public ProductTypeInformationEditorInput(IProductTypeInformation productTypeInformation) {
		this.productTypeInformation = productTypeInformation;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {
		// Stores only the product ID. The factory looks the product up again by this key.
		memento.putString(NAME, productTypeInformation.getProduct().getID());
	}

	@Override
	public String getFactoryId() {
		return ProductTypeInformationEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		// Returning false keeps the input out of the workbench's most recently used list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// Produces "<localized label> [<product ID>]". getToolTipText returns the same text.
		return String.format("%s [%s]", ProductTypeInformationEditorMessages.PRODUCT_TYPE_INFORMATION,
				productTypeInformation.getProduct().getID());
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Checks identity first, then compares the wrapped information.
		if (super.equals(obj)) {
			return true;
		}
		if (!(obj instanceof ProductTypeInformationEditorInput)) {
			return false;
		}

		return this.productTypeInformation.equals(((ProductTypeInformationEditorInput) obj).productTypeInformation);
	}

	@Override
	public int hashCode() {
		return this.productTypeInformation.hashCode();
	}

	/**
	 * @return the productTypeInformation
	 */
	public IProductTypeInformation getProductTypeInformation() {
		return productTypeInformation;
	}
}
