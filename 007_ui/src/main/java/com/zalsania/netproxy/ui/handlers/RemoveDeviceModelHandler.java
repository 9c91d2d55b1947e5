/*
 * Deletes the device model behind a selected protocol root node of the project tree, asking first
 * when the affected-elements dialog is enabled. The injected extension registry and the project's
 * workspace project are used to find out whether other elements depend on the model. If they do, a
 * dialog listing them is shown; otherwise a plain confirm box appears. Cancelling either one
 * leaves the model in place.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Deletes a device model from the model editor
 *
 */
@SuppressWarnings("restriction")
public class RemoveDeviceModelHandler {

	/**
	 * Passed to AffectedElementsHelper so it can search for elements that reference the model
	 * being deleted.
	 */
	@Inject
	private IExtensionRegistry registry;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			INetProxyProjectManager projectManager) throws InvocationTargetException, InterruptedException {
		// Other node types fall through and nothing happens. So does an empty selection, whose
		// first element is null.
		if (selection.getFirstElement() instanceof ProtocolRootTreeElement) {
			ProtocolRootTreeElement protocolTreeElement = (ProtocolRootTreeElement)selection.getFirstElement();

			IDeviceModel deviceModel = protocolTreeElement.getDeviceModel();

			// When this returns false, no confirmation is asked and the model is removed at once.
			if ( AffectedElementsDialog.shouldShow()) {
				if (AffectedElementsHelper.areThereAffectedElements(new Object[] { deviceModel }, projectManager.getProject().getWorkspaceProject(), registry)) {
					String msg = String.format(UiMessages.DELETE_DEVICE_MODEL_CONFIRM_MSG, protocolTreeElement.getLabel());
					AffectedElementsDialog dialog = new AffectedElementsDialog(shell, new Object[] { deviceModel }, msg, UiMessages.DELETE_DEVICE_MODEL_CONFIRM_TITLE);
					if (dialog.open() != Window.OK) {
						return;
					}
				}
				else {
					String msg = String.format(UiMessages.DELETE_DEVICE_MODEL_CONFIRM_MESSAGE, protocolTreeElement.getLabel());
					if (!MessageDialog.openConfirm(shell, UiMessages.DELETE_DEVICE_MODEL_CONFIRM_TITLE, msg)) {
						return;
					}
				}
			}

			// Removal goes through the project's device model manager by ID, not by object
			// reference.
			projectManager.getProject().getDeviceModelManager().removeDeviceModel(protocolTreeElement.getDeviceModel()
					.getID());
		}
	}

}
