/*
 * Property tester used by menu enablement expressions. For a protocol root node, it reports
 * whether a web server, OPC UA or MQTT configuration can still be added, which is true only while
 * the device model has none of that kind. Any other receiver, unknown property, or project node
 * that is not a protocol root yields false; args and expectedValue are not read.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Based on properties, the corresponding menu item is enabled.
 */

public class ServerConfigTester extends PropertyTester {

	@Override
	public boolean test(final Object receiver, final String property, final Object[] args,
			final Object expectedValue) {
		if (!(receiver instanceof ProjectTreeElement)) {
			return false;
		}
		// Each property branch also requires the receiver to be a protocol root; otherwise it
		// falls through to the final false.
		if (property.equals("canAddWebServer")) {
			if (receiver instanceof ProtocolRootTreeElement) {
				final ProtocolRootTreeElement treeElement = (ProtocolRootTreeElement) receiver;
				return treeElement.getDeviceModel().getWebServerConfig() == null;
			}
		} else if (property.equals("canAddOPCUA")) {
			if (receiver instanceof ProtocolRootTreeElement) {
				final ProtocolRootTreeElement treeElement = (ProtocolRootTreeElement) receiver;
				return treeElement.getDeviceModel().getOPCUAConfig() == null;
			}
		} else if (property.equals("canAddMQTT")) {
			if (receiver instanceof ProtocolRootTreeElement) {
				final ProtocolRootTreeElement treeElement = (ProtocolRootTreeElement) receiver;
				return treeElement.getDeviceModel().getMqttManager() == null;
			}
		}
		return false;
	}

}
