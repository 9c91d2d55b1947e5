/*
 * Restores a WebContentMacrosEditorInput from a saved memento. The project manager is injected
 * from the bundle's Eclipse context in the constructor, and createElement searches the current
 * project's products for the ID saved under WebContentMacrosEditorInput.NAME. It returns null when
 * no project is open or no product matches.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class WebContentMacrosEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;

	public WebContentMacrosEditorInputFactory() {
		// Fills projectMngr from the bundle's Eclipse context, so it is set before createElement
		// is called.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		INetProxyProject project = projectMngr.getProject();
		if (project == null) {
			return null;
		}
		// If the key is absent this is null; no product ID equals null, so the loop finds nothing
		// and null is returned.
		String productId = memento.getString(WebContentMacrosEditorInput.NAME);
		for (IProduct product : project.getProductManager().getProducts()) {
			if (product.getID().equals(productId)) {
				return new WebContentMacrosEditorInput(product.getWebContentsMacrosManager());
			}
		}
		return null;
	}

}
