/*
 * Opens a file as an external editor by handing its path to the Windows command interpreter and
 * waiting for that process to end.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorLauncher;

/**
 * Opens a file by running it through the Windows command interpreter.
 */
@SuppressWarnings("nls")
public class SystemLauncher implements IEditorLauncher {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorLauncher#open(org.eclipse.core.runtime.IPath)
	 */
	public void open(IPath file) {
		try {
			// The path is quoted so names with spaces stay one argument to cmd.
			String command = String.format("cmd /C call \"%s\"", file.toString());
			Process p = Runtime.getRuntime().exec(command);
			// Blocks the calling thread until the started process exits; a start failure or an
			// interrupt is only logged.
			p.waitFor();
		} catch (IOException | InterruptedException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
