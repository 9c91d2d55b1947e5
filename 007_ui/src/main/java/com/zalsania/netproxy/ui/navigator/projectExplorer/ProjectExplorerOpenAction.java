/*
 * JFace action that opens an editor for each project tree element in the current selection. When
 * no editor can be opened, it expands or collapses the tree node instead. The owner must call
 * setSelectionProvider before run, because run reads the selection from it; setViewer is optional
 * and only enables the expand/collapse fallback. Editor input and editor ID both come from one
 * shared EditorInputCreator, so each create call replaces the values left by the previous element.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ProjectExplorerOpenAction extends Action {

	private ISelectionProvider selectionProvider;
	private TreeViewer viewer;
	private EditorInputCreator editorInputCreator;

	@Inject
	@Optional
	private INetProxyProjectManager projectManager;

	public ProjectExplorerOpenAction() {
		super();
		// Fills the @Inject fields from the context DIUtils returns for this class; the project
		// manager is @Optional and stays null if that context lacks one.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		editorInputCreator = new EditorInputCreator();
	}

	@Override
	public void run() {
		// Assumes the provider yields a structured selection; selected objects that are not
		// project tree elements are skipped.
		final Object[] elements = ((IStructuredSelection) selectionProvider.getSelection()).toArray();

		for (final Object elem : elements) {
			if (elem instanceof IProjectTreeElement) {
				openEditor((IProjectTreeElement) elem);
			}
		}
	}

	public void openEditor(final IProjectTreeElement elem) {

		editorInputCreator.create(elem);

		// Both input and editor ID must be non-null; if either is missing, or opening throws,
		// control falls through to the expansion toggle.
		if (editorInputCreator.getInput() != null && editorInputCreator.getEditorID() != null) {
			final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				page.openEditor(editorInputCreator.getInput(), editorInputCreator.getEditorID());
				// Returning here keeps a successfully opened element from also being expanded or
				// collapsed.
				return;
			} catch (PartInitException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			}
		}

		// no editor opened: toggle the expansion state instead
		if (viewer != null && viewer.isExpandable(elem)) {
			viewer.setExpandedState(elem, !viewer.getExpandedState(elem));
		}

	}

	public void setViewer(final TreeViewer viewer) {
		this.viewer = viewer;
	}

	public void setSelectionProvider(final ISelectionProvider provider) {
		selectionProvider = provider;
	}
}
