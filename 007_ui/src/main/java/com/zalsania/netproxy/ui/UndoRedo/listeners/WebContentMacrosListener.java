/*
 * Records changes to a web content macro's expandsTo or macros property as
 * ModifyWebContentMacrosOperation entries, one per event. The single instance is attached to
 * macros by ProductManagerListener and WebContentMacrosManagerListener, so it sees edits on every
 * macro they track.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.product.ModifyWebContentMacrosOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Registers an {@link PropertyChangeListener} to {@link IWebContentMacros}
 * 
 * 
 */
public class WebContentMacrosListener implements PropertyChangeListener, IUndoRedoListener {

	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static WebContentMacrosListener instance = null;

	/**
	 * Returns always the same {@link WebContentMacrosListener}.
	 * 
	 * @return instance
	 */
	public static WebContentMacrosListener getInstance() {
		// Created on first use; later calls return the stored object.
		if (instance == null) {
			instance = new WebContentMacrosListener();
		}
		return instance;
	}

	private WebContentMacrosListener() {

	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Both property names share one undo message; the operation still receives the actual name
		// plus the old and new values. Nothing is recorded while the shared flag is set.
		if ((evt.getPropertyName().equals("expandsTo") || evt.getPropertyName().equals("macros")) //$NON-NLS-1$ //$NON-NLS-2$
				&& !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(new ModifyWebContentMacrosOperation(UndoRedoMessages.M_WEBMACROS,
					UndoRedoUtils.getUndoContext(), this, (IWebContentMacros) evt.getSource(), evt.getPropertyName(),
					evt.getOldValue(), evt.getNewValue()));
		}
	}

	/**
	 * Gives callers access to the shared flag holder checked above.
	 */
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
