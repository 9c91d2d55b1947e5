/*
 * Orders project explorer nodes. category gives each node type a rank, and the inherited
 * ViewerSorter compare sorts by that rank first, then by label text using the collator. The viewer
 * only compares siblings, so the same rank numbers are reused on each level of the tree. Pairs of
 * object instance nodes bypass ranks and labels and are ordered by object ID and instance index.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditor;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.StandardCategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.UserCategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.AcyclicMessagingTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPDiagnosticConfigTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPDiagnosticDescTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAlarmsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorDetailsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorIdTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorInformationTreeElement;

import java.text.Collator;
import java.util.Arrays;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProjectExplorerSorter extends ViewerSorter {
	public ProjectExplorerSorter() {
		super();
	}

	/**
	 * The collator is used by the inherited compare to order labels among siblings that share a
	 * rank.
	 */
	public ProjectExplorerSorter(final Collator collator) {
		super(collator);
	}

	@Override
	public int category(final Object element) {

		// An object element ranks by its position in its parent definition's element array, so
		// elements appear in definition order; for example, the third entry of getElements() gets
		// 2. An element not found there gets -1 from indexOf and sorts first. The parent is cast
		// to ObjectDefinitionTreeElement without a check.
		if (element instanceof ObjectElementTreeElement) {
			final ObjectDefinitionTreeElement objDefElem = (ObjectDefinitionTreeElement) ((ObjectElementTreeElement) element)
					.getParent();
			final IObjectDefinition obj = objDefElem.getDefinition();
			final IObjectElement objElem = ((ObjectElementTreeElement) element).getElement();
			return Arrays.asList(obj.getElements()).indexOf(objElem);
		}

		// Top-level sections in fixed order: application model, communicating model, products,
		// vendor details.
		if (element instanceof ApplicationModelTreeElement)
			return 1;
		if (element instanceof CommunicatingModelTreeElement)
			return 2;
		if (element instanceof ProductsTreeElement)
			return 3;
		if (element instanceof VendorDetailsTreeElement)
			return 4;

		// Inside the application model, the library root comes before the objects node.
		if (element instanceof LibraryRootTreeElement)
			return 1;
		if (element instanceof ObjectsTreeElement)
			return 2;

		// User categories come before standard ones; these tests run before the general
		// CategoryTreeElement test because the first matching instanceof decides, and any other
		// category node gets 0 and sorts ahead of both.
		if (element instanceof UserCategoryTreeElement)
			return 1;
		if (element instanceof StandardCategoryTreeElement)
			return 2;
		if (element instanceof CategoryTreeElement)
			return 0;

		// Model variants and object instances share rank 1; pairs of instances are ordered
		// separately in compare.
		if (element instanceof ModelVariantTreeElement)
			return 1;
		if (element instanceof ObjectInstanceTreeElement)
			return 1;

		// Protocol nodes in fixed order: network, web server, OPC UA, MQTT.
		if (element instanceof NetworkTreeElement)
			return 1;

		if (element instanceof WebServerTreeElement)
			return 2;

		if (element instanceof OPCUATreeElement)
			return 3;

		if (element instanceof MQTTTreeElement)
			return 4;

		// Children under the network are ranked 1 to 6, from network configuration through
		// Profinet alarms.
		if (element instanceof NetworkConfigurationTreeElement)
			return 1;

		if (element instanceof NetworkIOConfigurationsRootTreeElement)
			return 2;

		if (element instanceof EtherNetIPDiagnosticConfigTreeElement)
			return 3;

		if (element instanceof EtherNetIPDiagnosticDescTreeElement)
			return 4;

		if (element instanceof AcyclicMessagingTreeElement)
			return 5;

		if (element instanceof ProfinetAlarmsTreeElement)
			return 6;

		// Under vendor details, vendor information comes before the vendor ID.
		if (element instanceof VendorInformationTreeElement)
			return 1;
		if (element instanceof VendorIdTreeElement)
			return 2;

		// Under products, a product node ranks 1 and web content settings rank 2.
		if (element instanceof ProductTreeElement)
			return 1;

		if (element instanceof ProductTypeInformationEditor)
			return 1;

		if (element instanceof WebContentSettingsTreeElement)
			return 2;

		// Any type not listed shares rank 1, so it is ordered by label among the other rank-1
		// siblings.
		return 1;
	}

	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {

		// Two object instance nodes are ordered by their object's numeric ID, then by instance
		// index. For example, IDs 5 and 7 give -1, while equal IDs with indices 3 and 1 give 2.
		// Pairs mixing an instance with another node type skip this branch.
		if (e1 instanceof ObjectInstanceTreeElement && e2 instanceof ObjectInstanceTreeElement) {
			final IInstance i1 = ((ObjectInstanceTreeElement) e1).getInstance();
			final IInstance i2 = ((ObjectInstanceTreeElement) e2).getInstance();

			if (i1.getObject().getId() < i2.getObject().getId()) {
				return -1;
			} else if (i1.getObject().getId() > i2.getObject().getId()) {
				return 1;
			} else {
				// Only the sign of the difference matters to the viewer.
				return (i1.getIndex() - i2.getIndex());
			}
		}

		// All other pairs use the inherited rule: category rank first, then label.
		return super.compare(viewer, e1, e2);
	}

}
