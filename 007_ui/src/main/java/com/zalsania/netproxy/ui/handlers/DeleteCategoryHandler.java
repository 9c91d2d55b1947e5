/*
 * Deletes the category selected in the project tree, after asking the user when
 * AffectedElementsDialog.shouldShow() returns true. First it gathers every object definition
 * nested anywhere below the category. It then asks AffectedElementsHelper whether any of them are
 * referenced in the workspace project. If they are, the affected-elements dialog lists them. If
 * not, a plain yes/no question is shown, except under a standard category, where the category goes
 * without asking. The category is removed through its model parent.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.StandardCategoryTreeElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DeleteCategoryHandler {
    @Inject
    private IExtensionRegistry registry;
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, INetProxyProjectManager projectMngr)
            throws InvocationTargetException, InterruptedException {
    	// Only the first selected element is handled, and the cast assumes it is a
    	// CategoryTreeElement.
    	CategoryTreeElement categoryElement = (CategoryTreeElement)selection.getFirstElement();
    	ICategory forDeletion = categoryElement.getCategory();
    	List<IObjectDefinition> objDefs = new ArrayList<>();
    	// Collects definitions from every nesting level, so a reference to an object deep in a
    	// subcategory still counts as affected.
    	getAllObjectDefinitions(forDeletion.getChildren(), objDefs);
    	// Stays true when shouldShow() is false, so the category is then removed with no prompt at
    	// all.
    	boolean reallyRemove = true;
    	
		if(AffectedElementsDialog.shouldShow()) {
	    	if(AffectedElementsHelper.areThereAffectedElements(objDefs.toArray(), projectMngr.getProject().getWorkspaceProject(), registry)) {
	           	String msg = null;
	           	String title = null;
	           	
		    	// The wording depends on the tree parent: under a StandardCategoryTreeElement the
		    	// message names the category, otherwise it shows the category's full path.
		    	if(categoryElement.getParent() instanceof StandardCategoryTreeElement) {
		    		msg = String.format(UiMessages.DELETE_CATEGORY_CONFIRM_MSESSAGE_STANDARD, forDeletion.getName());
		    		title = UiMessages.DELETE_CATEGORY_CONFIRM_TITLE_STANDARD;
		    	} else {
		    		msg = String.format(UiMessages.DELETE_CATEGORY_CONFIRM_MSESSAGE, forDeletion.getPath());
		    		title = UiMessages.DELETE_CATEGORY_CONFIRM_TITLE;
		    	}
		    	AffectedElementsDialog dialog = new AffectedElementsDialog(shell, objDefs.toArray(), msg, title);
		        reallyRemove = dialog.open() == Dialog.OK;		    	
	    	} else if(!(categoryElement.getParent() instanceof StandardCategoryTreeElement)) {
	    		String msg = String.format(UiMessages.DELETE_CATEGORY_CONFIRM_MSG, forDeletion.getPath());
	    		reallyRemove = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), UiMessages.DELETE_CATEGORY_CONFIRM_TITLE, msg);
	    	} else {
	    		reallyRemove = true;
	    	}
		}

    	// Detaches the category from its model parent (ICategory.getParent()), not from the tree
    	// element's parent.
    	if(reallyRemove) {
	    	//Remove category from AppModel
	        forDeletion.getParent().removeChild(forDeletion);
    	}
    }

	/**
	 * Walks depth-first and appends each IObjectDefinition in order. Any other item is cast to
	 * ICategory and its children are searched. Example: A has [obj1, B] and B has [obj2], which
	 * gives [obj1, obj2]. An empty array adds nothing.
	 */
	private void getAllObjectDefinitions(ILibraryItem[] childrens, List<IObjectDefinition> result) {
		for(ILibraryItem child : childrens) {
			if(child instanceof IObjectDefinition) {
				result.add((IObjectDefinition) child);
			} else {
				getAllObjectDefinitions(((ICategory)child).getChildren(), result);
			}			
		}
	}
}
