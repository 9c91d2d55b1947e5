/*
 * Builds the three context-menu actions for the external-files tree, each an anonymous JFace
 * Action tied to one SelectExternalFilesPage. Each action asks the page's bean whether it is
 * enabled every time isEnabled is called, and run forwards to the matching page method, so all
 * state stays in the page and its bean.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.menu;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.SelectExternalFilesPage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Class for creation actions in popup menu in tree
 */
public class PopupMenuActionCreator {
	
	public static IAction createAddFileAction(SelectExternalFilesPage page) {
		Action action = new Action("Add File") {
			
			@Override
			public boolean isEnabled() {
				// The bean is queried on each call, so the menu follows the current selection
				// without any setEnabled calls; because this getter is overridden, setEnabled has
				// no effect on it.
				return page.getBean().isAddEnabled();
			}
			
			@Override
			public ImageDescriptor getImageDescriptor() {
				// Returning null means no icon is shown, even if one is set through
				// setImageDescriptor.
				return null;
			}
			@Override
			public void run() {
				page.addFile();
			}
		};
		return action;
		
	}
	
	public static IAction createDeleteAction(SelectExternalFilesPage page) {
		Action action = new Action("Delete") {
			
			@Override
			public boolean isEnabled() {
				return page.getBean().isDeleteEnabled();
			}
			
			@Override
			public ImageDescriptor getImageDescriptor() {
				return null;
			}
			
			@Override
			public void run() {
				page.deleteTreeElement();
			}
		};
		return action;
	}
	
	public static IAction createNewFolderAction(SelectExternalFilesPage page) {
		Action action = new Action("New Folder") {
			
			@Override
			public boolean isEnabled() {
				return page.getBean().isNewFolderEnabled();
			}
			
			@Override
			public ImageDescriptor getImageDescriptor() {
				return null;
			}
			
			@Override
			public void run() {
				page.newFolder();
			}
		};
		return action;
	}
}
