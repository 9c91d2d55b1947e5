/*
 * Installs one ProjectExplorerOpenAction as the navigator's global Open handler and gives it the
 * view's selection provider and tree viewer.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class ProjectExplorerActionProvider extends CommonActionProvider
{
    private ProjectExplorerOpenAction action = new ProjectExplorerOpenAction();
        
    public void fillActionBars(IActionBars actionBars) 
    {
        actionBars.setGlobalActionHandler(org.eclipse.ui.navigator.ICommonActionConstants.OPEN, action);
        super.fillActionBars(actionBars);
    }

    public void init(ICommonActionExtensionSite aSite) 
    {
        super.init(aSite);
        // init wires up the action before fillActionBars registers it; the structured viewer is
        // cast to TreeViewer, so any other viewer type throws ClassCastException.
        action.setSelectionProvider(aSite.getViewSite().getSelectionProvider());
        action.setViewer((TreeViewer)aSite.getStructuredViewer());
    }
}
