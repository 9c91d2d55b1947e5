/*
 * Supplies the search table with every element under a project as one flat array. It builds the
 * four top-level tree elements (application model, communicating model, vendor details and
 * products) with a null parent. It then collects their descendants depth-first, placing each
 * parent before its own children. The four top-level elements are not added themselves. Any input
 * that is not a project yields an empty array.
 */
package com.zalsania.netproxy.ui.dialogs.netProxySearch;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorDetailsTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;

public class NetProxySearchContentProvider extends ArrayContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		List<Object> elements = new ArrayList<Object>();

		if (inputElement instanceof INetProxyProject) {
			INetProxyProject project = (INetProxyProject) inputElement;
			addChildren(new ApplicationModelTreeElement(null, project), elements);
			addChildren(new CommunicatingModelTreeElement(null, project), elements);
			addChildren(new VendorDetailsTreeElement(null, project), elements);
			addChildren(new ProductsTreeElement(null, project), elements);
		}
		return elements.toArray();
	}

	/**
	 * Recurses through getChildren, so the list is in pre-order. For example, a root with children
	 * A and B, where A has child A1, gives A, A1, B.
	 */
	private void addChildren(ProjectTreeElement parent, List<Object> elements) {
		for (ProjectTreeElement el : parent.getChildren()) {
			elements.add(el);
			addChildren(el, elements);
		}
	}
}
