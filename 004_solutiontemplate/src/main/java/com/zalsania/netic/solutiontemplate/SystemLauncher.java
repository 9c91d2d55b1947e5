package com.zalsania.netic.solutiontemplate;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IEditorLauncher;

/**
 * Opens a file (*.bin, *.dat, *.tar) with the program the operating system associates with it.
 */
public class SystemLauncher implements IEditorLauncher {

	@Override
	public void open(IPath file) {
		Program.launch(file.toOSString());
	}
}
