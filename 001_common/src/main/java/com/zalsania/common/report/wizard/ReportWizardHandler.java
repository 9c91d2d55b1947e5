/*
 * Command handler that shows the report wizard in a modal dialog, parented to the shell that is
 * active when the command runs.
 */
package com.zalsania.common.report.wizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the report wizard (Help menu, command com.zalsania.common.commands.report).
 */
public class ReportWizardHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// getActiveShellChecked throws ExecutionException when the event has no active shell.
		// open() blocks until the wizard is finished or cancelled, and its result is discarded.
		new WizardDialog(HandlerUtil.getActiveShellChecked(event), new ReportWizard()).open();
		return null;
	}
}
