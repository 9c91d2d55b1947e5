/*
 * Opens the factory reset dialog while holding the same lock file as the download wizard, so
 * neither runs while the other holds it. If the lock cannot be taken, a localized warning appears
 * instead.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.factoryRestore.FactoryResetDialog;
import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxy.shared.utils.FileLocker;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public class FatoryRestoreHandler extends AbstractHandler implements IHandler {

	/**
	 * Warning texts, filled via LocalizationUtil in the static initializer.
	 */
	private static class FactoryRestoreHandlerMessages extends NLS {
		private FactoryRestoreHandlerMessages() {
		}

		public static String TITLE;

		public static String MESSAGE;

		static {
			LocalizationUtil.initializeMessages(FactoryRestoreHandlerMessages.class);
		}
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileLocker locker = new FileLocker(DownloadHandler.LOCK_FILE_PATH);
		try
		{
			if(locker.lock()) {
			    FactoryResetDialog dlg = new FactoryResetDialog(HandlerUtil.getActiveShell(event));
			    dlg.open();
			} 
			else {
				MessageDialog.openWarning(HandlerUtil.getActiveShell(event), FactoryRestoreHandlerMessages.TITLE, FactoryRestoreHandlerMessages.MESSAGE);
			}
		}
		finally {
			// Runs both after the dialog and when lock() failed, so the locker is released either
			// way.
			locker.release();
		}
	    
		return null;
	}
}
