/*
 * Exposes the shared UndoRedoListeners object held by each undo/redo listener.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;

public interface IUndoRedoListener {
	public UndoRedoListeners getUndoRedoListeners();
}
