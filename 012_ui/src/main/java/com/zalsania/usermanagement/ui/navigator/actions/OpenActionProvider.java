/*
 * Supplies the navigator's Open handler by creating one OpenAction bound to the view's page and
 * selection provider. The action registers itself as a selection listener when built, so dispose
 * must run to remove it from the provider.
 */
package com.zalsania.usermanagement.ui.navigator.actions;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

public class OpenActionProvider extends CommonActionProvider {

	private OpenAction openAction;

	/**
	 * Creates a new instance of OpenActionProvider
	 */
	public OpenActionProvider() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator
	 * .ICommonActionExtensionSite)
	 */
	@Override
	public void init(final ICommonActionExtensionSite site) {
		super.init(site);
		// On any other kind of site openAction stays null, and fillActionBars and dispose then do
		// nothing with it.
		if (site.getViewSite() instanceof ICommonViewerWorkbenchSite) {
			ICommonViewerWorkbenchSite workbenchSite = (ICommonViewerWorkbenchSite) site.getViewSite();
			openAction = new OpenAction(workbenchSite.getPage(), workbenchSite.getSelectionProvider());
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.navigator.CommonActionProvider#fillActionBars(org.eclipse
	 * .ui.IActionBars)
	 */
	@Override
	public void fillActionBars(final IActionBars actionBars) {
		// The handler is registered only while the action is enabled, which OpenAction updates
		// from each tree selection change.
		if ((openAction != null) && openAction.isEnabled()) {
			actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, openAction);
		}
	}

	/**
	 * Cleans up the openAction if it yet exists.
	 *
	 *
	 * @see
	 * org.eclipse.ui.navigator.CommonActionProvider#dispose()
	 */
	@Override
	public void dispose() {
		if (openAction != null) {
			openAction.dispose();
			// Clearing the field keeps a second dispose from unregistering the action again.
			openAction = null;
		}
		super.dispose();
	}
}
