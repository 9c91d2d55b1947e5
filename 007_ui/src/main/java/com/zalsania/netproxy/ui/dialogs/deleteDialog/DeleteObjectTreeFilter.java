/*
 * Marks the tree nodes that use any definition in a list of object definitions. It covers the
 * application model, where model variants list objects and instance nodes point to an object. It
 * also covers the communication configuration, where network IO elements, web server settings and
 * OPC UA settings reference definitions. Container nodes pass when a recursive search of their
 * children finds a match, and configuration and instance nodes are tested directly, so the visible
 * tree traces each path down to a usage. All matching is List.contains on the given definitions.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DeleteObjectTreeFilter extends ViewerFilter {

	/**
	 * Definitions being deleted, compared with equals.
	 */
	private List<IObjectDefinition> objDefs = null;

	public DeleteObjectTreeFilter(List<IObjectDefinition> objDefs) {
		this.objDefs = objDefs;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Application model roots and object containers pass only if some model variant below them
		// lists one of the definitions.
		if ((element instanceof ApplicationModelTreeElement) || (element instanceof ObjectsTreeElement)) {
			return checkAppModel((ProjectTreeElement) element);
		} else if (element instanceof ModelVariantTreeElement) {
			return checkObjects(((ModelVariantTreeElement) element).getModelVariant().getObjects());
		} else if (element instanceof ObjectInstanceTreeElement) {
			// An instance node passes when the object it instantiates is in the list; for example,
			// an instance of definition D is shown when D is one of the definitions.
			return objDefs.contains(((ObjectInstanceTreeElement) element).getInstance().getObject());
		} else if ((element instanceof CommunicatingModelTreeElement) || (element instanceof ProtocolRootTreeElement) || (element instanceof NetworkIOConfigurationsRootTreeElement)
				|| (element instanceof NetworkTreeElement)) {
			return checkProtocols((ProjectTreeElement) element);
		} else if (element instanceof NetworkIOConfigurationTreeElement) {
			return checkNetworkIOConfiguration((ProjectTreeElement) element);
		} else if (element instanceof WebServerTreeElement) {
			return checkObjects(((WebServerTreeElement) element).getDeviceModel().getWebServerConfig().getObjects());
		} else if (element instanceof OPCUATreeElement) {
			return checkObjects(((OPCUATreeElement) element).getDeviceModel().getOPCUAConfig().getObjects());
		} else {
			return false;
		}
	}

	/**
	 * Recurses through every child until it reaches a ModelVariantTreeElement, then checks that
	 * variant's object list. It never descends into a variant's own children, and the first match
	 * ends the search.
	 */
	private boolean checkAppModel(ProjectTreeElement parent) {
		for (ProjectTreeElement child : parent.getChildren()) {
			if (child instanceof ModelVariantTreeElement) {
				if (checkObjects(((ModelVariantTreeElement) child).getModelVariant().getObjects())) {
					return true;
				}
			} else {
				if (checkAppModel(child)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same traversal as in the object instance filter: configuration nodes are tested directly,
	 * any other child is searched recursively, and the first match ends the search.
	 */
	private boolean checkProtocols(ProjectTreeElement parent) {
		for (ProjectTreeElement child : parent.getChildren()) {
			if (child instanceof NetworkIOConfigurationTreeElement) {
				if (checkNetworkIOConfiguration(child)) {
					return true;
				}
			} else if (child instanceof WebServerTreeElement) {
				if (checkObjects(((WebServerTreeElement) child).getDeviceModel().getWebServerConfig().getObjects())) {
					return true;
				}
			} else if (child instanceof OPCUATreeElement) {
				if (checkObjects(((OPCUATreeElement) child).getDeviceModel().getOPCUAConfig().getObjects())) {
					return true;
				}
			} else {
				if (checkProtocols(child)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks inputs and then outputs, using the definition that each element's object element
	 * refers to.
	 */
	private boolean checkNetworkIOConfiguration(ProjectTreeElement configuration) {
		NetworkIOConfigurationTreeElement configurationTreeElement = (NetworkIOConfigurationTreeElement) configuration;
		if (checkObjects(configurationTreeElement.getCofiguration().getConfiguration().getInputElements())) {
			return true;
		} else if (checkObjects(configurationTreeElement.getCofiguration().getConfiguration().getOutputElements())) {
			return true;
		}
		return false;
	}

	private boolean checkObjects(IObjectDefinition[] objects) {
		for (IObjectDefinition object : objects) {
			if (objDefs.contains(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves each element to its definition through getObjectElement().getObjectDefinition()
	 * before the lookup; the overload above compares definitions as given.
	 */
	private boolean checkObjects(IInstanceElement[] objects) {
		for (IInstanceElement object : objects) {
			if (objDefs.contains(object.getObjectElement().getObjectDefinition())) {
				return true;
			}
		}
		return false;
	}
}
