/*
 * Copies the file-system path of the first selected workspace file or folder to the system
 * clipboard as a file transfer, so it can be pasted as a file elsewhere. Any other selection
 * leaves the clipboard unchanged.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class CopyFilesAndFoldersHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IStructuredSelection sel = null;
		if (HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection) {
			sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		}
		if (sel == null)
			return null;

		Object obj = sel.getFirstElement();

		// Only the first element counts, so a multi-selection copies just that one path.
		if ((!(obj instanceof IFolder)) && !(obj instanceof IFile))
			return null;

		String fileName = "";
		if (obj instanceof IFolder)
			fileName = ((IFolder) obj).getLocation().toOSString();
		else if (obj instanceof IFile)
			fileName = ((IFile) obj).getLocation().toOSString();

		Display display = Display.getCurrent();
		Clipboard clipboard = new Clipboard(display);

		// FileTransfer takes an array of absolute paths, so the single path is wrapped in a
		// one-element array paired with the one transfer type below.
		String[] data = { fileName };
		clipboard.setContents(new Object[] { data }, new Transfer[] { FileTransfer.getInstance() });
		// Deallocate the Clipboard
		clipboard.dispose();
		return null;

	}

}
