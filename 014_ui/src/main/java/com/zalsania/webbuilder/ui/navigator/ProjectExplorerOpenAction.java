/*
 * Opens an editor for each file in the current navigator selection, skipping folders and anything
 * that is not a project tree element. A file whose editor cannot be opened is logged, and the
 * remaining files are still opened.
 */
package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Open action for the project navigator.
 *
 */
public class ProjectExplorerOpenAction extends Action {

	private ISelectionProvider selectionProvider;
	private IWorkbenchPage page;

	public ProjectExplorerOpenAction(ISelectionProvider selectionProvider, IWorkbenchPage page) {
		this.selectionProvider = selectionProvider;
		this.page = page;
	}

	@Override
	public void run() {
		// The cast expects the viewer to supply a structured selection, as tree viewers do.
		IStructuredSelection selection = (IStructuredSelection) selectionProvider.getSelection();

		Object elements[] = selection.toArray();
		for (Object elem : elements) {
			if (elem instanceof IProjectTreeElement) {
				IResource resource = ((IProjectTreeElement) elem).getResource();
				if (resource instanceof IFile) {
					IFile file = (IFile) resource;
					openEditor(file);
				}
			}
		}
	}

	private void openEditor(IFile file) {
		try {
			// The workbench open strategy decides whether the opened editor is activated.
			boolean activate = OpenStrategy.activateOnOpen();
			IDE.openEditor(page, file, activate);
		} catch (PartInitException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
