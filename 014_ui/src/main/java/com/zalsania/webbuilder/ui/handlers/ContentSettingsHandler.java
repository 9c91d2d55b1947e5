/*
 * Opens the content settings dialog on the active shell; the dialog loads, edits and saves the
 * settings itself.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.ui.dialogs.ContentSettingsDialog;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that opens the content settings dialog.
 * 
 */
public class ContentSettingsHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell, IWebBuilderProjectManager manager)	throws InvocationTargetException, InterruptedException {
		ContentSettingsDialog dlg = new ContentSettingsDialog(shell);
		// open blocks until the dialog closes; its return code is not needed, because the dialog
		// saves on OK itself.
		dlg.open();
	}
}
