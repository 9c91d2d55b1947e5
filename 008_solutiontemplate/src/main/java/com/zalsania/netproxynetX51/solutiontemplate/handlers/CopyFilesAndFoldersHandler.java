/*
 * Puts the operating-system path of the first selected workspace file or folder on the system
 * clipboard as a file transfer, so it can be pasted as a file elsewhere. The command does nothing
 * if the selection is not structured or if its first element is neither a file nor a folder. The
 * handler keeps no state between calls.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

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

/**
 * Handler for copy files/folders into the system clip board.
 *
 */
public class CopyFilesAndFoldersHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get selected element
		IStructuredSelection sel = null;
		if (HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection) {
			sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		}
		if (sel == null) {
			return null;
		}

		// Get file/folder from selected element
		Object obj = sel.getFirstElement();
		// Only the first element is checked, so any other selected items are ignored, and projects
		// or other resource types stop the command here.
		if (!(obj instanceof IFolder) && !(obj instanceof IFile)) {
			return null;
		}

		// Set file/folder
		String fileName = "";
		if (obj instanceof IFolder) {
			fileName = ((IFolder) obj).getLocation().toOSString();
		} else if (obj instanceof IFile) {
			fileName = ((IFile) obj).getLocation().toOSString();
		}

		// Copy file/folder into the system clip board
		Display display = Display.getCurrent();
		Clipboard clipboard = new Clipboard(display);
		// FileTransfer takes a String array of absolute paths, so the single location is wrapped
		// in a one-element array.
		String[] data = new String[] { fileName };
		clipboard.setContents(new Object[] { data }, new Transfer[] { FileTransfer.getInstance() });
		// The clipboard is disposed right after its contents are set.
		clipboard.dispose();

		return null;
	}
}
