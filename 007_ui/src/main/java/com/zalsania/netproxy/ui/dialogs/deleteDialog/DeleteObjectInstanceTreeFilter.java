/*
 * Shows which parts of the communication configuration still refer to any object instance in a
 * list, so the delete dialog can show where those instances are used. A container node passes when
 * checkProtocols, searching its subtree recursively, finds a network IO configuration, web server
 * or OPC UA configuration that holds one of the instances. A configuration node passes when its
 * own input or output elements or its instances include one. Matching uses List.contains, so it
 * relies on equals.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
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

public class DeleteObjectInstanceTreeFilter extends ViewerFilter {

	/**
	 * Instances being deleted. An empty list hides every node.
	 */
	private List<IInstance> instances;

	public DeleteObjectInstanceTreeFilter(List<IInstance> instances) {
		this.instances = instances;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// A container node is judged by searching its whole subtree, so a branch is visible
		// exactly when it leads to a matching configuration.
		if ((element instanceof CommunicatingModelTreeElement) || (element instanceof ProtocolRootTreeElement) || (element instanceof NetworkIOConfigurationsRootTreeElement)  || (element instanceof NetworkTreeElement)) {
			return checkProtocols((ProjectTreeElement) element);
		} else if (element instanceof NetworkIOConfigurationTreeElement) {
			return checkNetworkIOConfiguration((ProjectTreeElement) element);
		} else if (element instanceof WebServerTreeElement) {
			return checkObjectInstances(((WebServerTreeElement) element).getDeviceModel().getWebServerConfig().getInstances());
		} else if (element instanceof OPCUATreeElement) {
			return checkObjectInstances(((OPCUATreeElement) element).getDeviceModel().getOPCUAConfig().getInstances());
		} else {
			return false;
		}
	}

	/**
	 * Depth-first search that stops at the first hit. Configuration nodes are tested directly
	 * without descending into them, and every other child is searched recursively, so a node with
	 * no children returns false.
	 */
	private boolean checkProtocols(ProjectTreeElement parent) {
		for (ProjectTreeElement child : parent.getChildren()) {
			if (child instanceof NetworkIOConfigurationTreeElement) {
				if (checkNetworkIOConfiguration(child)) {
					return true;
				}
			} else if (child instanceof WebServerTreeElement) {
				if (checkObjectInstances(((WebServerTreeElement) child).getDeviceModel().getWebServerConfig().getInstances())) {
					return true;
				}
			} else if (child instanceof OPCUATreeElement) {
				if (checkObjectInstances(((OPCUATreeElement) child).getDeviceModel().getOPCUAConfig().getInstances())) {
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
	 * Input elements are tested before output elements, and a hit in either makes the
	 * configuration visible. The argument must be a NetworkIOConfigurationTreeElement, or the cast
	 * throws ClassCastException.
	 */
	private boolean checkNetworkIOConfiguration(ProjectTreeElement configuration) {
		NetworkIOConfigurationTreeElement configurationTreeElement = (NetworkIOConfigurationTreeElement) configuration;
		if (checkObjectInstances(configurationTreeElement.getCofiguration().getConfiguration().getInputElements())) {
			return true;
		} else if (checkObjectInstances(configurationTreeElement.getCofiguration().getConfiguration().getOutputElements())) {
			return true;
		}
		return false;
	}

	/**
	 * This overload matches the instances directly, while the next one matches the instance each
	 * element refers to. The compiler picks between them by the array type that the configuration
	 * getter returns.
	 */
	private boolean checkObjectInstances(IInstance[] instances) {
		for (IInstance instance : instances) {
			if (this.instances.contains(instance)) {
				return true;
			}
		}
		return false;
	}

	private boolean checkObjectInstances(IInstanceElement[] instances) {
		for (IInstanceElement instance : instances) {
			if (this.instances.contains(instance.getInstance())) {
				return true;
			}
		}
		return false;
	}
}
