/*
 * Keeps visible only the product branches whose product is built on a given device model, for a
 * delete confirmation tree. Product detail nodes always pass. The products container passes if any
 * direct ProductTreeElement child matches. Every other node, including the communicating and
 * application model roots, is hidden.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DeleteDeviceModelTreeFilter extends ViewerFilter {
	
	private IDeviceModel deviceModel;
	
	public DeleteDeviceModelTreeFilter(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if((element instanceof ProductTypeInformationTreeElement) || 
				(element instanceof WebContentSettingsTreeElement)) {
			return true;
		}
		else if(element instanceof ProductsTreeElement) {
			return checkProducts((ProjectTreeElement)element);
		}
		else if(element instanceof ProductTreeElement) {
			return checkDeviceModel((ProductTreeElement)element);
		}
		else {
			return false;
		}
	}

	/**
	 * Scans direct children only. Non-product children are ignored, and having no children yields
	 * false, which hides the whole products branch.
	 */
	private boolean checkProducts(ProjectTreeElement element) {
		for(ProjectTreeElement child : element.getChildren()) {
			if(child instanceof ProductTreeElement) {
				if(checkDeviceModel((ProductTreeElement)child)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean checkDeviceModel(ProductTreeElement element) {
		// Compares the product's device model itself with equals, not its variant as the app
		// variant filter does.
		if(element.getProduct().getDeviceModel().equals(this.deviceModel)) {
			return true;
		}
		return false;
	}
}
