/*
 * Opens the new-resource wizard dialog for the active workbench window and preselects the category
 * named by the categoryId command parameter. When the parameter is missing or empty, the dialog
 * opens with no category preselected.
 */
package com.zalsania.solutionmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.actions.NewWizardAction;
import org.eclipse.ui.handlers.HandlerUtil;

/** Handler used to open newWizard dialog with category preselection */
@SuppressWarnings("restriction")
public class NewWizardHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String categoryId = event.getParameter("categoryId");
		NewWizardAction action = new NewWizardAction(HandlerUtil.getActiveWorkbenchWindow(event));
		if (categoryId != null && !categoryId.isEmpty()) {
			action.setCategoryId(categoryId);
		}
		action.run();
		return null;
	}

}
