/*
 * Wraps one vendor-information core model as an Eclipse editor input for the vendor information
 * editor. Saving state writes only the localized editor name under the NAME key. The factory
 * returned by getFactoryId reads that key back and rebuilds the input from the currently open
 * project, so the wrapped model itself is never stored. equals and hashCode depend only on the
 * wrapped model, so two inputs over equal models compare equal.
 */
package com.zalsania.netproxy.ui.editors.vendorInformationEditor;

import com.zalsania.netproxy.core.vendordetails.IVendorInformation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class VendorInformationEditorInput implements IEditorInput, IPersistableElement {

	/**
	 * Memento key whose stored value is the editor name, which the factory compares against
	 * EDITOR_NAME when restoring.
	 */
	public static final String	 NAME	= "com.zalsania.netproxy.ui.editors.vendorInformation.name";
	private IVendorInformation vendorInformation;

	public VendorInformationEditorInput(IVendorInformation vendorInformation) {
		this.vendorInformation = vendorInformation;
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {
		memento.putString(NAME, getName());
	}

	@Override
	public String getFactoryId() {
		return VendorInformationEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's list of recently opened editors.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return VendorInformationMessages.EDITOR_NAME;
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning this makes the workbench call saveState and getFactoryId on this same object
		// when it persists the editor.
		return this;
	}

	@Override
	public String getToolTipText() {
		return VendorInformationMessages.EDITOR_TOOL_TIP;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((vendorInformation == null) ? 0 : vendorInformation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VendorInformationEditorInput other = (VendorInformationEditorInput) obj;
		if (vendorInformation == null) {
			if (other.vendorInformation != null) {
				return false;
			}
		} else if (!vendorInformation.equals(other.vendorInformation)) {
			return false;
		}
		return true;
	}

	public IVendorInformation getVendorInformation() {
		return vendorInformation;
	}

}
