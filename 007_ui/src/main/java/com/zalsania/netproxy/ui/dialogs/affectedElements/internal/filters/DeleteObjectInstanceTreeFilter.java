/*
 * Decides which project-tree elements stay visible when object instances are to be deleted,
 * keeping an element only if its communication configuration refers to at least one of the given
 * instances. select sorts each element by type. Container nodes go to checkProtocols, which walks
 * their children and recurses through any child of an unlisted type. Configuration nodes compare
 * their own instance or instance-element arrays against the shared list. Elements of any other
 * type are hidden.
 */
package com.zalsania.netproxy.ui.dialogs.affectedElements.internal.filters;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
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

public class DeleteObjectInstanceTreeFilter extends ViewerFilter {
	/**
	 * Instances being deleted; every check tests membership here with List.contains, so matching
	 * follows the instances' equals.
	 */
	private List<IInstance> instances;

	public DeleteObjectInstanceTreeFilter(List<IInstance> instances) {
		this.instances = instances;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Container nodes are shown when any configuration below them matches, so the whole
		// subtree is walked again for each container the viewer asks about; a container with no
		// children is hidden.
		if (element instanceof CommunicatingModelTreeElement || element instanceof ProtocolRootTreeElement || element instanceof NetworkIOConfigurationsRootTreeElement
				|| element instanceof NetworkTreeElement || element instanceof OPCUATreeElement || element instanceof MQTTTreeElement)
			return checkProtocols((ProjectTreeElement) element);
		else if (element instanceof NetworkIOConfigurationTreeElement)
			return checkNetworkIOConfiguration((ProjectTreeElement) element);
		else if (element instanceof AcyclicMessagingTreeElement)
			return checkAcyclicMessaging((ProjectTreeElement) element);
		else if (element instanceof WebServerTreeElement)
			return checkObjectInstances(((WebServerTreeElement) element).getDeviceModel().getWebServerConfig().getInstances());
		else if (element instanceof OPCUAActionsTreeElement)
			return checkObjectInstances(((OPCUAActionsTreeElement) element).getDeviceModel().getOPCUAConfig().getInstances());
		else if (element instanceof MQTTConnectionTreeElement)
			return checkObjectInstances(((MQTTConnectionTreeElement) element).getConnection().getInstances());
		// Any other element type, including elements outside the communication model, is filtered
		// out.
		return false;
	}

	/**
	 * Depth-first search that returns on the first matching child. Children of the five
	 * configuration types are checked directly and not descended into, every other child is
	 * recursed into, and an element without children yields false.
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
				if (checkObjectInstances(((WebServerTreeElement) child).getDeviceModel().getWebServerConfig().getInstances()))
					return true;
			} else if (child instanceof OPCUAActionsTreeElement) {
				if (checkObjectInstances(((OPCUAActionsTreeElement) child).getDeviceModel().getOPCUAConfig().getInstances()))
					return true;
			} else if (child instanceof MQTTConnectionTreeElement) {
				if (checkObjectInstances(((MQTTConnectionTreeElement) child).getConnection().getInstances()))
					return true;
			} else {
				if (checkProtocols(child))
					return true;
			}

		}
		return false;
	}

	private boolean checkNetworkIOConfiguration(ProjectTreeElement configuration) {
		// The cast relies on callers having checked the type first, as select and checkProtocols
		// do; input elements are tested before output elements and either is enough.
		NetworkIOConfigurationTreeElement configurationTreeElement = (NetworkIOConfigurationTreeElement) configuration;
		// Check input Elements
		if (checkObjectInstances(configurationTreeElement.getCofiguration().getConfiguration().getInputElements()))
			return true;
		// Check output Elements
		if (checkObjectInstances(configurationTreeElement.getCofiguration().getConfiguration().getOutputElements()))
			return true;
		return false;
	}

	private boolean checkAcyclicMessaging(ProjectTreeElement element) {
		AcyclicMessagingTreeElement acyclicMessagingTreeElement = (AcyclicMessagingTreeElement) element;
		for (IAcyclicMapping mapping : acyclicMessagingTreeElement.getAcyclicMessaging().getMappings()) {
			// When a mapping has both an instance and an element, the element's instance wins
			// because it is assigned second; for example, instance A with an element of instance B
			// tests only B.
			IInstance instance = null;
			if (mapping.getInstance() != null)
				instance = mapping.getInstance();
			if (mapping.getElement() != null)
				instance = mapping.getElement().getInstance();
			// A mapping with neither set leaves instance null and is skipped rather than tested
			// against the list.
			if (instance != null && this.instances.contains(instance))
				return true;
		}

		return false;
	}

	/**
	 * Direct membership test; an empty array yields false.
	 */
	private boolean checkObjectInstances(IInstance[] instances) {
		for (IInstance instance : instances) {
			if (this.instances.contains(instance))
				return true;
		}
		return false;
	}

	/**
	 * Instance elements are matched through the instance they belong to, not by themselves.
	 */
	private boolean checkObjectInstances(IInstanceElement[] instances) {
		for (IInstanceElement instance : instances) {
			if (this.instances.contains(instance.getInstance()))
				return true;
		}
		return false;
	}

}
