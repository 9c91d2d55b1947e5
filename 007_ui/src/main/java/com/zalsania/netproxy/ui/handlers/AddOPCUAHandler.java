/*
 * Command handler that adds an OPC UA protocol to the device model behind the selected protocol
 * root node of the project tree. It does nothing unless the first selected element is a
 * ProtocolRootTreeElement, and after adding it sets that node as the selection of its viewer
 * again.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddOPCUAHandler {

	@Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION)IStructuredSelection selection) throws InvocationTargetException, InterruptedException  {
    	
		// Only the first selected element is examined; any further selected elements are ignored.
		if(selection.getFirstElement() instanceof ProtocolRootTreeElement) {
			
			final ProtocolRootTreeElement protocolRootTreeElement = (ProtocolRootTreeElement) selection.getFirstElement();
			protocolRootTreeElement.getDeviceModel().addOPCUA();
			protocolRootTreeElement.getViewer().setSelection(new StructuredSelection(protocolRootTreeElement));
			
		}

    }
	
}
