/*
 * Decides which project-tree elements stay visible when object definitions are to be deleted,
 * keeping an element only if something under it uses one of the given definitions. select covers
 * two branches of the tree. Application-model nodes lead down through the objects node to model
 * variants and object instances. Communication-model nodes follow the same container walk and
 * configuration checks as the instance filter, but compare object definitions. Each check returns
 * on the first match, and anything of an unhandled type is hidden.
 */
package com.zalsania.netproxy.ui.dialogs.affectedElements.internal.filters;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.AcyclicMessagingTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DeleteObjectTreeFilter extends ViewerFilter {
	/**
	 * Definitions being deleted; membership is tested with List.contains, so it follows the
	 * definitions' equals.
	 */
	private List<IObjectDefinition> objDefs = null;

	public DeleteObjectTreeFilter(List<IObjectDefinition> objDefs) {
		this.objDefs = objDefs;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Application-model types are tested before communication-model ones; an object instance
		// node is shown when the definition behind its instance is in the list.
		if (element instanceof ApplicationModelTreeElement)
			return checkAppModel((ProjectTreeElement) element);
		else if (element instanceof ObjectsTreeElement)
			return checkObjectsTree((ProjectTreeElement) element);
		else if (element instanceof ModelVariantTreeElement)
			return checkObjects(((ModelVariantTreeElement) element).getModelVariant().getObjects());
		else if (element instanceof ObjectInstanceTreeElement)
			return objDefs.contains(((ObjectInstanceTreeElement) element).getInstance().getObject());
		// communication model
		else if (element instanceof CommunicatingModelTreeElement || element instanceof ProtocolRootTreeElement || element instanceof NetworkIOConfigurationsRootTreeElement
				|| element instanceof NetworkTreeElement || element instanceof OPCUATreeElement || element instanceof MQTTTreeElement)
			return checkProtocols((ProjectTreeElement) element);
		else if (element instanceof NetworkIOConfigurationTreeElement)
			return checkNetworkIOConfiguration((ProjectTreeElement) element);
		else if (element instanceof AcyclicMessagingTreeElement)
			return checkAcyclicMessaging((ProjectTreeElement) element);
		else if (element instanceof WebServerTreeElement)
			return checkObjects(((WebServerTreeElement) element).getDeviceModel().getWebServerConfig().getObjects());
		else if (element instanceof OPCUAActionsTreeElement)
			return checkObjects(((OPCUAActionsTreeElement) element).getDeviceModel().getOPCUAConfig().getObjects());
		else if (element instanceof MQTTConnectionTreeElement)
			return checkObjects(((MQTTConnectionTreeElement) element).getConnection().getObjects());
		// Any element type not listed above is hidden.
		return false;
	}

	/**
	 * Only the first ObjectsTreeElement child decides the result, since the loop returns on it
	 * whether it matches or not; later children are not examined, and an application model without
	 * such a child is hidden.
	 */
	private boolean checkAppModel(ProjectTreeElement element) {
		// check children
		for (ProjectTreeElement child : element.getChildren()) {
			if (child instanceof ObjectsTreeElement)
				return checkObjectsTree(child);
		}
		return false;
	}

	private boolean checkObjectsTree(ProjectTreeElement element) {
		// check children
		for (ProjectTreeElement child : element.getChildren()) {
			// Only model-variant children count; other children are skipped without descending
			// into them, unlike the recursive walk in checkProtocols.
			if (child instanceof ModelVariantTreeElement) {
				if (checkObjects(((ModelVariantTreeElement) child).getModelVariant().getObjects()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Same depth-first walk as in the instance filter: configuration-type children are checked
	 * directly, any other child is recursed into, and the first hit ends the search.
	 */
	private boolean checkProtocols(ProjectTreeElement parent) {
		for (ProjectTreeElement child : parent.getChildren()) {
			if (child instanceof NetworkIOConfigurationTreeElement) {
				if (checkNetworkIOConfiguration(child))
					return true;
			} else if (child instanceof AcyclicMessagingTreeElement) {
				if (checkAcyclicMessaging(child))
					return true;
			} else if (child instanceof WebServerTreeElement) {
				if (checkObjects(((WebServerTreeElement) child).getDeviceModel().getWebServerConfig().getObjects()))
					return true;
			} else if (child instanceof OPCUAActionsTreeElement) {
				if (checkObjects(((OPCUAActionsTreeElement) child).getDeviceModel().getOPCUAConfig().getObjects()))
					return true;
			} else if (child instanceof MQTTConnectionTreeElement) {
				if (checkObjects(((MQTTConnectionTreeElement) child).getConnection().getObjects()))
					return true;
			} else {
				if (checkProtocols(child))
					return true;
			}

		}
		return false;
	}

	private boolean checkNetworkIOConfiguration(ProjectTreeElement configuration) {
		// The cast is valid only because both callers test the type first; input elements are
		// checked before output elements and either match suffices.
		NetworkIOConfigurationTreeElement configurationTreeElement = (NetworkIOConfigurationTreeElement) configuration;
		// Check input Elements
		if (checkObjects(configurationTreeElement.getCofiguration().getConfiguration().getInputElements()))
			return true;
		// Check output Elements
		if (checkObjects(configurationTreeElement.getCofiguration().getConfiguration().getOutputElements()))
			return true;
		return false;
	}

	private boolean checkAcyclicMessaging(ProjectTreeElement element) {
		AcyclicMessagingTreeElement acyclicMessagingTreeElement = (AcyclicMessagingTreeElement) element;
		for (IAcyclicMapping mapping : acyclicMessagingTreeElement.getAcyclicMessaging().getMappings()) {
			// If a mapping has both an instance and an element, the element's instance supplies
			// the definition because it is assigned last; a mapping with neither is skipped.
			IObjectDefinition object = null;
			if (mapping.getInstance() != null)
				object = mapping.getInstance().getObject();
			if (mapping.getElement() != null)
				object = mapping.getElement().getInstance().getObject();
			if (object != null && this.objDefs.contains(object))
				return true;
		}

		return false;
	}

	/**
	 * Definitions are compared directly; an empty array gives false.
	 */
	private boolean checkObjects(IObjectDefinition[] objects) {
		for (IObjectDefinition object : objects) {
			if (objDefs.contains(object))
				return true;
		}
		return false;
	}
	
	/**
	 * Instance elements are matched through their object element's definition, not through the
	 * instance's object as in checkAcyclicMessaging.
	 */
	private boolean checkObjects(IInstanceElement[] objects) {
		for (IInstanceElement object : objects) {
			if (objDefs.contains(object.getObjectElement().getObjectDefinition()))
				return true;
		}
		return false;
	}

}
