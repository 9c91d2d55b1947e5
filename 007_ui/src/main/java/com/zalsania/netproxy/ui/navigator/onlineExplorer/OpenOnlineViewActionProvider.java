package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * An implementation of {@link CommonActionProvider} that provides the open online view action if the selected 
 * element in the {@link OnlineExplorer} is an {@link IInstance} element.
 */
public class OpenOnlineViewActionProvider extends CommonActionProvider {
	
	private OpenOnlineViewAction openAction;
	private boolean isInViewPart = false;

	/**
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
	 */
	@Override
	public void init(ICommonActionExtensionSite site) {
		super.init(site);
		
		// Only a viewer hosted in a workbench view site gets the action; elsewhere openAction
		// stays null.
		if (site.getViewSite() instanceof ICommonViewerWorkbenchSite) {
			ICommonViewerWorkbenchSite vs = (ICommonViewerWorkbenchSite)site.getViewSite();
			
			openAction = new OpenOnlineViewAction(vs.getPage(), vs.getSelectionProvider());
			isInViewPart = true;
		}
	}

	/**
	 * 
	 * @see org.eclipse.ui.navigator.CommonActionProvider#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	@Override
	public void fillActionBars(IActionBars actionBars) {
		// Without a view site no action was created, so nothing is registered.
		if (!isInViewPart)
			return;
		
		if (openAction != null && openAction.isEnabled()) {
			// Installs the action as the handler run when an element is opened in the viewer.
			actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, openAction);
		}
	}
}
