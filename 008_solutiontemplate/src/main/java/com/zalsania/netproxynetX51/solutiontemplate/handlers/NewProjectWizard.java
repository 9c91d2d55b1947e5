/*
 * Opens the new-project wizard registered under a fixed wizard ID, in a dialog whose Finish button
 * reads OK. If no wizard with that ID is registered, nothing happens. A CoreException from
 * creating the wizard is logged, and in every case the command returns null.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Starts new project Wizard.
 *
 */
public class NewProjectWizard extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(
				"com.zalsania.netproxynetX51.solutiontemplate.wizardNetPROXY"); //$NON-NLS-1$

		try {
			if (descriptor != null) {
				IWizard wizard = descriptor.createWizard();
				// The anonymous subclass relabels Finish only after the standard buttons have been
				// created; setButtonLayoutData recomputes the button's width for its new label.
				WizardDialog wd = new WizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard) {
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						super.createButtonsForButtonBar(parent);
						Button finish = getButton(IDialogConstants.FINISH_ID);
						finish.setText(IDialogConstants.OK_LABEL);
						setButtonLayoutData(finish);
					}
				};
				wd.setTitle(wizard.getWindowTitle());
				// Blocks until the dialog closes; its return code is not used.
				wd.open();
			}
		} catch (CoreException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		return null;
	}
}
