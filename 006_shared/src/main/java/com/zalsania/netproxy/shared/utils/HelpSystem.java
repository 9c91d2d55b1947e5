package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Context help for the editors' tool bars.
 */
public class HelpSystem {

	/**
	 * Registers {@code helpContextId} as the context help of {@code composite} (F1) and returns a
	 * tool-bar action that shows that help.
	 */
	public static IAction createHelpAction(Composite composite, final String helpContextId) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, helpContextId);
		Action action = new Action("Help") { //$NON-NLS-1$
			@Override
			public void run() {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(helpContextId);
			}
		};
		action.setToolTipText("Help"); //$NON-NLS-1$
		action.setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor(Dialog.DLG_IMG_HELP));
		return action;
	}
}
