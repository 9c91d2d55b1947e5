/*
 * Connects one SolutionTemplateOpenAction to the navigator as the handler for its open command.
 */
package com.zalsania.netproxynetX51.solutiontemplate.navigator;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * The SolutionTemplateActionProvider is used to provide a <em>open</em> action to the navigator.
 * 
 */
public class SolutionTemplateActionProvider extends CommonActionProvider {

	SolutionTemplateOpenAction action;

	public SolutionTemplateActionProvider() {
		action = new SolutionTemplateOpenAction();
	}

	@Override
	public void fillActionBars(IActionBars aActionBars) {
		// Registering under the OPEN id makes opening an element in the navigator run this action.
		aActionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, action);
		super.fillActionBars(aActionBars);
	}

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		// The action reads its selection from this provider when it runs, so init must come before
		// any open.
		action.setSelectionProvider(aSite.getViewSite().getSelectionProvider());
	}
}
