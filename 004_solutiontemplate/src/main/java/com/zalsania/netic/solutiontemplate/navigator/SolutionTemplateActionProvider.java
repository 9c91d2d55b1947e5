/*
 * Installs a SolutionTemplateOpenAction as the navigator's Open global action handler and, during
 * init, connects it to the view's selection provider.
 */
package com.zalsania.netic.solutiontemplate.navigator;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class SolutionTemplateActionProvider extends CommonActionProvider
{

    /**
     * One action per provider; init must run before the action is used, since run reads the
     * selection provider set there.
     */
    SolutionTemplateOpenAction action = new SolutionTemplateOpenAction();
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
     */
    @Override
    public void fillActionBars(IActionBars actionBars)
    {
        actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, action);
        super.fillActionBars(actionBars);
    }

    /* 
     * (non-Javadoc)
     * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
     */
    @Override
    public void init(ICommonActionExtensionSite aSite)
    {
        super.init(aSite);
        action.setSelectionProvider(aSite.getViewSite().getSelectionProvider());
    }
    
}
