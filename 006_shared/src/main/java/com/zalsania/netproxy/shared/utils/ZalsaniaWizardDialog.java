/*
 * WizardDialog subclass that adds no behaviour; its constructor just passes the parent shell and
 * wizard on.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's wizard dialog.
 */
public class ZalsaniaWizardDialog extends WizardDialog {

	public ZalsaniaWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
}
