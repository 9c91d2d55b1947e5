/*
 * Supplies the navigator's Open action for files by binding one action to the global open handler
 * id. init builds the action only when the view site is a common viewer workbench site, and it
 * captures that site's selection provider and page. fillActionBars then registers the action, so
 * init must run first. When run, the action opens the first selected element in an editor only if
 * it is a workspace file. Editor start-up failures are logged and not passed on.
 */
package com.zalsania.solutionmanager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/** Open action handler that just relies on open strategy */
@SuppressWarnings("restriction")
public class GenericFileOpenActionProvider extends CommonActionProvider {

	/**
	 * Stays null if init found a site of another kind.
	 */
	private Action action;
	
	@SuppressWarnings("deprecation")
	@Override
	public void init(ICommonActionExtensionSite site) {
		super.init(site);
		if (!(site.getViewSite() instanceof ICommonViewerWorkbenchSite)) {
			return;
		}
		ICommonViewerWorkbenchSite workbenchSite= (ICommonViewerWorkbenchSite) site.getViewSite();
		final ISelectionProvider selectionProvider= workbenchSite.getSelectionProvider();
		final IWorkbenchPage page= workbenchSite.getPage();
		action = new Action() {
			@Override
			public void run() {
				StructuredSelection sel= (StructuredSelection) selectionProvider.getSelection();
				// Selections whose first element is not a file, such as folders or projects, are
				// ignored.
				if (!(sel.getFirstElement() instanceof IFile)) {
					return;
				}
				IFile res= (IFile) sel.getFirstElement();
				try {
					// Whether the new editor is activated follows the workbench open strategy
					// setting and is not forced either way.
					IDE.openEditor(page, res, OpenStrategy.activateOnOpen());
				} catch (PartInitException e) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				}
		}
		};
	}
	
	@Override
	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open", action);
		super.fillActionBars(actionBars);
	}
}
