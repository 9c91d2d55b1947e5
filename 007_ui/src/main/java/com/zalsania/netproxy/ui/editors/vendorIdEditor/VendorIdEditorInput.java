/*
 * Identifies the vendor-ID editor to the workbench and carries the vendor-ID manager that the
 * editor shows. The constructor fills projectManager by Eclipse context injection and takes the
 * manager from the current project at that moment. Equality and hash use only that manager, so two
 * inputs for the same manager count as the same editor input. saveState and getFactoryId let the
 * workbench store an open editor and later recreate its input through VendorIdEditorInputFactory.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * {@link IEditorInput} implementation for {@link VendorIdEditor}.
 */
public class VendorIdEditorInput implements IEditorInput, IPersistableElement{
	/**
	 * Name of the editor. Used for de-serializing the editor
	 */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.vendorIdEditor.name";
	/**
	 * With Optional, injection leaves this field null instead of failing when no project manager
	 * is in the context.
	 */
	@Inject
	@Optional
	private INetProxyProjectManager projectManager;
	private IVendorIdManager vendorIdManager;

	/** Default constructor */
	public VendorIdEditorInput() {
		// Injection has to run before the next line reads projectManager.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		vendorIdManager = projectManager.getProject().getVendorDetails().getVendorIdManager();
	}
	
	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently-opened list, while
		// getPersistable still lets an open editor be restored.
		return false;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName() {
		return VendorIdEditorMessages.EDITOR_NAME;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return VendorIdEditorMessages.EDITOR_TOOL_TIP;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getAdapter(Class)
	 */
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * @see org.eclipse.ui.IPersistableElement#saveState(org.eclipse.ui.IMemento)
	 */
	@Override
	public void saveState(IMemento memento) {
		// Stores only the localized name; on restore the factory compares it and builds a fresh
		// input from the current project.
		memento.putString(NAME, getName());
	}

	/**
	 * @see org.eclipse.ui.IPersistableElement#getFactoryId()
	 */
	@Override
	public String getFactoryId() {
		return VendorIdEditorInputFactory.class.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-based hash over the single field; with a null manager the result is 31 * 1 +
		// 0 = 31.
		result = prime * result + ((vendorIdManager == null) ? 0 : vendorIdManager.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VendorIdEditorInput other = (VendorIdEditorInput) obj;
		if (vendorIdManager == null) {
			if (other.vendorIdManager != null)
				return false;
		}
		else if (!vendorIdManager.equals(other.vendorIdManager))
			return false;
		return true;
	}

	/** Returns the {@link IVendorIdManager} of this editor */
	public IVendorIdManager getVendorIdManager() {
		return vendorIdManager;
	}

}
