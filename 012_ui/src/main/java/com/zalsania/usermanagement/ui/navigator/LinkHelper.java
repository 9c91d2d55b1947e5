/*
 * Links the project explorer tree with the open user accounts and group rights editors in both
 * directions. findSelection turns an editor input into a newly built tree element under a newly
 * built root element, and activateEditor turns a selected tree element into a newly built editor
 * input and raises the open editors whose input equals it. Neither direction caches objects, so
 * matching depends on how these tree element and editor input types define equality.
 */
package com.zalsania.usermanagement.ui.navigator;

import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;
import com.zalsania.usermanagement.ui.editors.GroupRights.GroupRightsEditorInput;
import com.zalsania.usermanagement.ui.editors.UserAccounts.UserAccountsEditorInput;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal.ProjectRootTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal.ProjectTreeGroupRightsElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal.ProjectTreeUserAccountsElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.navigator.ILinkHelper;

public class LinkHelper implements ILinkHelper {

	/**
	 * Set when the helper is constructed, so the core's default instance must already exist then;
	 * every lookup uses this manager's single project, never a project taken from the input or
	 * selection.
	 */
	IWebFTPUserManagementProjectManager projectManager = WebFTPUserManagementCore.getDefault().getProjectManager();

	public IStructuredSelection findSelection(final IEditorInput anInput) {
		IProjectTreeElement entry = null;
		ProjectRootTreeElement parent = new ProjectRootTreeElement(projectManager.getProject(), null);
		if(anInput instanceof GroupRightsEditorInput) {
			entry = new ProjectTreeGroupRightsElement(projectManager.getProject(), parent);
		} else if(anInput instanceof UserAccountsEditorInput) {
			entry = new ProjectTreeUserAccountsElement(projectManager.getProject(), parent);
		}
		// Any other input type yields null, meaning there is nothing to select in the tree.
		return entry == null ? null : (IStructuredSelection) new StructuredSelection(entry);
	}

	public void activateEditor(final IWorkbenchPage aPage, final IStructuredSelection aSelection) {
		// An empty selection gives null here, which matches neither branch and ends in the early
		// return below.
		IProjectTreeElement treeItem = (IProjectTreeElement) aSelection.getFirstElement();
		IEditorInput editorInput = null;
		if(treeItem instanceof ProjectTreeGroupRightsElement) {
			editorInput = new GroupRightsEditorInput(projectManager.getProject());
		} else if(treeItem instanceof ProjectTreeUserAccountsElement) {
			editorInput = new UserAccountsEditorInput(projectManager.getProject());
		}
		if(editorInput == null) {
			return;
		}
		// The loop does not stop at the first match, so every editor with an equal input is
		// brought to top in turn and the last one stays in front.
		for (IEditorReference editorReference : aPage.getEditorReferences()) {
			try {
				if (editorReference.getEditorInput().equals(editorInput)) {
					aPage.bringToTop(editorReference.getEditor(false));
				}
			} catch (PartInitException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						e.getMessage(), e);
			}
		}
	}
}
