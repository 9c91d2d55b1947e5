/*
 * Removes a selected product by calling dispose on it, with no confirmation. Selections whose
 * first element is not a product node are ignored.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Removes a Product from the model editor
 * 
 * 
 */
public class RemoveProductHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		if (selection.getFirstElement() instanceof ProductTreeElement) {
			ProductTreeElement productsTreeElement = (ProductTreeElement)selection
				.getFirstElement();

			// Disposing the product is the only removal step here; the handler does not touch the
			// product manager.
			productsTreeElement.getProduct().dispose();
		}
	}

}
