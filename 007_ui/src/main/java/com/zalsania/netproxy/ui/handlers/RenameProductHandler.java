/*
 * Renames a selected product through an input dialog. Before opening it, the handler gathers the
 * names of the other products in the project that share this product's device model. It passes
 * them to the name validator, and the product's name changes only on OK.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.validator.ProductNameValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Rename a product in a dialog
 *
 */
public class RenameProductHandler {
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, INetProxyProjectManager projectManager)
			throws InvocationTargetException, InterruptedException {

		ProductTreeElement treeElement = (ProductTreeElement)selection.getFirstElement();

		IProduct forRenaming = treeElement.getProduct();

		// Collect all names of other products with the same device model
		List<String> takenNames = new ArrayList<String>();
		// Both tests compare references. The product itself is excluded so its current name is not
		// listed, and only products holding the very same device model object count. With P1
		// (model A, "x"), P2 (A, "y") and P3 (B, "z"), renaming P1 lists only "y".
		for (IProduct product : projectManager.getProject().getProductManager().getProducts()) {
			if (product != forRenaming && product.getDeviceModel() == forRenaming.getDeviceModel()) {
				takenNames.add(product.getName());
			}
		}

		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell, UiMessages.RENAME_PRODUCT_DIALOG_TITLE,
				UiMessages.RENAME_PRODUCT_DIALOG_MESSAGE, forRenaming.getName(),
				UiMessages.RENAME_PRODUCT_DIALOG_LABEL, new ProductNameValidator(takenNames.toArray(new String[0])));
		if (dialog.open() != Window.OK) {
			return;
		}

		forRenaming.setName(dialog.getValue());
	}
}
