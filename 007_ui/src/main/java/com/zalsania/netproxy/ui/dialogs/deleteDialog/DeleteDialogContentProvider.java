/*
 * Supplies the delete dialog's tree with four fixed root nodes for a project: application model,
 * communicating model, vendor details and products, in that order. Only getElements is overridden,
 * so deeper levels come from the inherited content provider methods.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerContentProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorDetailsTreeElement;

public class DeleteDialogContentProvider extends ProjectExplorerContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof INetProxyProject) {
			// The roots are built once and cached in the inherited rootChildren field, so later
			// calls return that same array even if a different project is passed.
			if(rootChildren == null) {
				INetProxyProject project = (INetProxyProject) inputElement;
				ProjectTreeElement[] elements = new ProjectTreeElement[] {
					new ApplicationModelTreeElement(viewer, project),
					new CommunicatingModelTreeElement(viewer, project),
					new VendorDetailsTreeElement(viewer, project),
					new ProductsTreeElement(viewer, project),
				};
				rootChildren = elements;	
			}
			
			return rootChildren;
			
		}
		// Input that is not a project yields null rather than an empty array.
		return null;
	}
}
