/*
 * Binds the navigator's global Open action to a ProjectExplorerOpenAction built from the viewer's
 * selection provider and page, so opening a tree entry runs that action.
 */
package com.zalsania.webbuilder.ui.navigator;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Wires up actions to resources from the Navigator.
 *
 */
public class OpenActionProvider extends CommonActionProvider {
	private ProjectExplorerOpenAction action;

	public OpenActionProvider() {

	}

	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		// The action is only created for a common viewer workbench site; otherwise it stays null,
		// and fillActionBars registers that null.
		if (aSite.getViewSite() instanceof ICommonViewerWorkbenchSite) {
			ICommonViewerWorkbenchSite site = (ICommonViewerWorkbenchSite) aSite.getViewSite();
			action = new ProjectExplorerOpenAction(site.getSelectionProvider(), site.getPage());
		}
	}

	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open", action);
		super.fillActionBars(actionBars);
	}

}
