/*
 * Command handler that asks the user for a directory and passes it to
 * NetProxyCore.importStandardObjectsHilFormat. A null result from the dialog ends the command
 * before anything is imported.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.NetProxyCore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class AddStandardObjectsFromFolder {
	@Execute
    public void execute(Shell shell) throws InvocationTargetException, InterruptedException  {
    	DirectoryDialog dlg = new DirectoryDialog(shell, SWT.SAVE);
    	String folder = dlg.open();
    	// Dialog was cancelled
    	if (folder == null) {
    		return;
    	}
    	NetProxyCore.importStandardObjectsHilFormat(new File(folder));
    }
}
