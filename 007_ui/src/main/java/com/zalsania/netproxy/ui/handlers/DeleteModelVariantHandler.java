/*
 * Removes the selected model variant from the project's application model. When
 * AffectedElementsDialog.shouldShow() returns true, AffectedElementsHelper checks the workspace
 * project for references to the variant. If there are any, the affected-elements dialog lists
 * them. Otherwise a simple yes/no question is asked. When shouldShow() is false, the variant is
 * removed without any prompt.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DeleteModelVariantHandler {
    @Inject
    private IExtensionRegistry registry;
	@Inject
	INetProxyProjectManager projectManager;
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, INetProxyProjectManager projectManager)
            throws InvocationTargetException, InterruptedException {
    	// Only the first selected element is used, and the cast assumes it is a
    	// ModelVariantTreeElement.
    	ModelVariantTreeElement treeElement = (ModelVariantTreeElement)selection.getFirstElement();
    	IModelVariant forDeletion = treeElement.getModelVariant();
    	// Stays true when shouldShow() is false, so removal then goes ahead unasked.
    	boolean reallyDelete = true;
    	
		if(AffectedElementsDialog.shouldShow()) {
	    	// The variant is wrapped in a one-element array because the helper and the dialog take
	    	// Object[].
	    	if(AffectedElementsHelper.areThereAffectedElements(new Object[]{forDeletion}, projectManager.getProject().getWorkspaceProject(), registry)) {
	    		String msg = String.format(UiMessages.DELETE_MODEL_VARIANT_CONFIRM_MESSAGE, forDeletion.getName());
	    		AffectedElementsDialog dialog = new AffectedElementsDialog(shell, new Object[]{forDeletion}, msg, UiMessages.DELETE_MODEL_VARIANT_CONFIRM_TITLE);
	        	// Only OK confirms; cancelling or closing the dialog keeps the variant.
	        	reallyDelete = dialog.open() == Dialog.OK;
	    	} else {
				String msg = String.format(UiMessages.DELETE_MODEL_VARIANT_CONFIRM_MSG, forDeletion.getName());
	        	reallyDelete = MessageDialog.openQuestion(shell, UiMessages.DELETE_MODEL_VARIANT_CONFIRM_TITLE, msg);
	    	}
		}

    	if(reallyDelete) {
    		// Removal goes through the application model, not through a parent item as the
    		// category and object handlers do.
    		projectManager.getProject().getAppModel().removeModelVariant(forDeletion);
    	}    
    }
}
