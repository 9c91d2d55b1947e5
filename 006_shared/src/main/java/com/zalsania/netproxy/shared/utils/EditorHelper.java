package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Closes editors from any thread.
 */
public class EditorHelper {

	/**
	 * Closes the editor on the UI thread (later, when called from another thread or from a listener
	 * of the UI thread), saving it first when {@code save} is set.
	 */
	public static void closeEditorInUI(final IEditorPart editor, final boolean save) {
		Display.getDefault().asyncExec(() -> {
			IWorkbenchPage page = editor.getSite().getPage();
			if (page != null) {
				page.closeEditor(editor, save);
			}
		});
	}
}
