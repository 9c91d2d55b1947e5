/*
 * Removes the web server part of the device model that owns a selected web server node, with no
 * confirmation. Any other first element, or an empty selection, leaves everything unchanged.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Remove WebServer from network proxy command handler
 *
 */
public class RemoveWebServerHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		if (selection.getFirstElement() instanceof WebServerTreeElement) {
			WebServerTreeElement webServerTreeElement = (WebServerTreeElement)selection.getFirstElement();
			// The node only gives access to the device model, which performs the removal.
			webServerTreeElement.getDeviceModel().removeWebServer();
		}
	}

}
