/*
 * Command handler that tells the active ObjectEditor to move its selected elements up; the editor
 * itself does the reordering.
 */
package com.zalsania.netproxy.ui.handlers.objectEditor;

import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class MoveUpHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart parent = HandlerUtil.getActiveEditor(event);
		
		// With no active editor, or one of another kind, the instanceof test fails and the command
		// silently does nothing.
		if (parent instanceof ObjectEditor) {
			ObjectEditor objEditor = ((ObjectEditor) parent);
			objEditor.moveSelectedElementsUp();
		}
		return null;

	}

}
