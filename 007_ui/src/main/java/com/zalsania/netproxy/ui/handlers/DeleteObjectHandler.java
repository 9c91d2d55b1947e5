/*
 * Deletes the object definition selected in the project tree. When
 * AffectedElementsDialog.shouldShow() returns true, AffectedElementsHelper checks the workspace
 * project for references to the definition. If there are any, the affected-elements dialog lists
 * them. Otherwise a yes/no question is asked. Declining either prompt returns early. Reaching the
 * end of execute means the definition is detached from its parent.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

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

public class DeleteObjectHandler {
	@Inject
	private IExtensionRegistry registry;
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, INetProxyProjectManager projectMngr)
            throws InvocationTargetException, InterruptedException {
    	// Only the first selected element is used, and the cast assumes it is an
    	// ObjectDefinitionTreeElement.
    	ObjectDefinitionTreeElement objectElement = (ObjectDefinitionTreeElement)selection.getFirstElement();
    	IObjectDefinition forDeletion = objectElement.getDefinition();
    	
		// When shouldShow() is false, execution falls straight through to removal with no prompt.
		if(AffectedElementsDialog.shouldShow()) {
	    	if(AffectedElementsHelper.areThereAffectedElements(new Object[]{forDeletion}, projectMngr.getProject().getWorkspaceProject(), registry)) {
		    	// The message uses the tree element's label rather than a name read from the
		    	// definition.
		    	String msg = String.format(UiMessages.DELETE_OBJECT_CONFIRM_REFERENCES_MSG, objectElement.getLabel());
	
		    	AffectedElementsDialog dialog = new AffectedElementsDialog(shell, new Object[]{forDeletion}, msg, UiMessages.DELETE_OBJECT_CONFIRM_TITLE);
		    	// Any result other than OK, including closing the window, returns with nothing
		    	// removed.
		    	if(dialog.open() != Dialog.OK) {
					return;
		    	}
	    	} else {
	    		String msg = String.format(UiMessages.DELETE_OBJECT_CONFIRM_MESSAGE, objectElement.getLabel());
	    		// A false answer from the question returns, leaving the definition in place.
	    		boolean ret = MessageDialog.openQuestion(shell, UiMessages.DELETE_OBJECT_CONFIRM_TITLE, msg);
	    		if(!ret) {
	    			return;
	    		}
	    	}
		}
    	
    	//Remove object from AppModel
        forDeletion.getParent().removeChild(forDeletion);
    }
}
