/*
 * Rebuilds a vendor information editor input from a saved memento. The constructor injects the
 * project manager from the bundle's Eclipse context. createElement produces an input only when the
 * stored name equals the current EDITOR_NAME, and it takes the model from the open project rather
 * than from the memento.
 */
package com.zalsania.netproxy.ui.editors.vendorInformationEditor;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class VendorInformationEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;

	public VendorInformationEditorInputFactory() {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		String editorName = memento.getString(VendorInformationEditorInput.NAME);
		// A missing name, or a name saved under a different localized EDITOR_NAME, yields null, so
		// no editor input is restored.
		if (editorName != null && editorName.equals(VendorInformationMessages.EDITOR_NAME)) {
			return new VendorInformationEditorInput(projectMngr.getProject().getVendorDetails().getVendorInformation());
		}
		return null;
	}

}
