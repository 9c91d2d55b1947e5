/*
 * Removes the MQTT part of the device model that owns a selected MQTT node in the project tree,
 * with no confirmation. An empty selection, or one whose first element is another type, does
 * nothing.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Remove MQTT from network proxy command handler
 *
 */
public class RemoveMQTTHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		if (selection.getFirstElement() instanceof MQTTTreeElement) {
			MQTTTreeElement treeElement = (MQTTTreeElement)selection.getFirstElement();
			// Acts on the owning device model, not on the tree node.
			treeElement.getDeviceModel().removeMQTT();
		}
	}

}
