/*
 * Editor input that identifies a macros editor by the product of the macros manager it wraps. When
 * the workbench persists it, saveState writes that product's ID into the memento under NAME, and
 * getFactoryId names WebContentMacrosEditorInputFactory, which reads the same key back to rebuild
 * the input. Two inputs are equal when their products have the same ID and their managers return
 * the same macro objects in the same order.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class WebContentMacrosEditorInput implements IEditorInput, IPersistableElement {

	/**
	 * Memento key for the product ID; WebContentMacrosEditorInputFactory.createElement reads this
	 * same key, so the two must stay in step.
	 */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.WebContentMacros.productId"; //$NON-NLS-1$

	private IWebContentMacrosManager webContentMacrosManager;

	public WebContentMacrosEditorInput(IWebContentMacrosManager manager) {
		this.webContentMacrosManager = manager;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {
		memento.putString(NAME, webContentMacrosManager.getProduct().getID());
	}

	@Override
	public String getFactoryId() {
		return WebContentMacrosEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		// Returning false tells the Eclipse workbench the input has no backing resource, so it is
		// left out of the recently used list while getPersistable still allows it to be saved.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return String.format("%s [%s]", WebContentMacrosEditorMesages.EDITOR_NAME, webContentMacrosManager.getProduct().getID());
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning this lets the workbench call saveState and getFactoryId on this same object
		// when it persists open editors.
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	public IWebContentMacrosManager getWebContentMacrosManager() {
		return webContentMacrosManager;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		// Object.equals here is plain identity, so an input is always equal to itself.
		if (super.equals(obj)) {
			return true;
		}
		if (!(obj instanceof WebContentMacrosEditorInput)) {
			return false;
		}
		// Product IDs are compared first; inputs for different products are unequal whatever
		// macros they hold.
		if (obj instanceof WebContentMacrosEditorInput && !((WebContentMacrosEditorInput) obj).webContentMacrosManager.getProduct().getID()
				.equals(webContentMacrosManager.getProduct().getID())) {
			return false;
		}
		IWebContentMacros[] objectToCompare = ((WebContentMacrosEditorInput) obj).webContentMacrosManager.getMacross();
		if (objectToCompare.length != webContentMacrosManager.getMacross().length) {
			return false;
		}
		// Macros are compared by reference and position, so managers holding [a, b] and [b, a], or
		// copies of a and b, are not equal.
		for (int index = 0; index < objectToCompare.length; index++) {
			if (objectToCompare[index] != webContentMacrosManager.getMacross()[index]) {
				return false;
			}
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Equal inputs share a product ID, so the hash is taken from that ID.
		return webContentMacrosManager.getProduct().getID().hashCode();
	}
}
