/*
 * Restores the product type information editor input from a memento. It finds the product with the
 * saved ID in the currently open project and wraps that product's type information. It returns
 * null when no project is open or no product matches.
 */
package com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * This factory is used to restore the {@link ProductTypeInformationEditorInput} when Eclipse is restarted.
 */
@SuppressWarnings("restriction")
public class ProductTypeInformationEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;

	public ProductTypeInformationEditorInputFactory() {
		// Plain construction does not fill @Inject fields, so the constructor injects itself from
		// the Eclipse context that DIUtils returns for this class.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IAdaptable createElement(IMemento memento) {

		INetProxyProject project = projectMngr.getProject();
		if (project == null) {
			return null;
		}
		// If the key is missing, productId is null, no product matches and the method returns
		// null. Otherwise the first product with the same ID is used.
		String productId = memento.getString(ProductTypeInformationEditorInput.NAME);
		for (IProduct product : project.getProductManager().getProducts()) {
			if (product.getID().equals(productId)) {
				return new ProductTypeInformationEditorInput(product.getProductTypeInformation());
			}
		}
		return null;
	}

}
