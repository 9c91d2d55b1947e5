/*
 * Decides which project tree nodes stay visible when a model variant is about to be deleted, so
 * the tree shows only the protocol and product branches bound to that variant. JFace calls select
 * for each node. Communication and product detail nodes always pass. The communicating model and
 * products containers pass only if at least one direct child's device model carries the variant.
 * Because JFace does not show the children of a rejected node, the always-passing nodes appear
 * only under branches that passed.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DeleteAppVariantTreeFilter extends ViewerFilter {
	
	/**
	 * Variant compared with equals against each device model's variant; set once in the
	 * constructor.
	 */
	private IModelVariant modelVariant;
	
	public DeleteAppVariantTreeFilter(IModelVariant modelVariant) {
		this.modelVariant = modelVariant;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// These nodes pass unconditionally, but they are shown only when all their ancestors pass
		// too.
		if((element instanceof NetworkTreeElement) || 
				(element instanceof WebServerTreeElement) || 
				(element instanceof OPCUATreeElement) || 
				(element instanceof NetworkConfigurationTreeElement) ||
				(element instanceof NetworkIOConfigurationsRootTreeElement) || 
				(element instanceof NetworkIOConfigurationTreeElement)) {
			return true;
		}
		else if(element instanceof CommunicatingModelTreeElement) {
			return checkProtocols((ProjectTreeElement)element);
		}
		else if(element instanceof ProtocolRootTreeElement) {
			return checkModelVariant((ProtocolRootTreeElement)element);
		}
		else if((element instanceof ProductTypeInformationTreeElement) || 
				(element instanceof WebContentSettingsTreeElement)) {
			return true;
		}
		else if(element instanceof ProductsTreeElement) {
			return checkProducts((ProjectTreeElement)element);
		}
		else if(element instanceof ProductTreeElement) {
			return checkModelVariant((ProductTreeElement)element);
		}
		else {
			return false;
		}
	}

	/**
	 * Looks only at direct children, not deeper levels. Children of other types are skipped, and
	 * an empty child list gives false, which hides the whole branch.
	 */
	private boolean checkProtocols(ProjectTreeElement element) {
		for(ProjectTreeElement child : element.getChildren()) {
			if(child instanceof ProtocolRootTreeElement) {
				if(checkModelVariant((ProtocolRootTreeElement)child)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean checkProducts(ProjectTreeElement element) {
		for(ProjectTreeElement child : element.getChildren()) {
			if(child instanceof ProductTreeElement) {
				if(checkModelVariant((ProductTreeElement)child)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the variant through the protocol root's device model rather than through a product.
	 */
	private boolean checkModelVariant(ProtocolRootTreeElement element) {
		if(element.getDeviceModel().getModelVariant().equals(this.modelVariant)) {
			return true;
		}
		return false;
	}
	
	private boolean checkModelVariant(ProductTreeElement element) {
		if(element.getProduct().getDeviceModel().getModelVariant().equals(this.modelVariant)) {
			return true;
		}
		return false;
	}
}
