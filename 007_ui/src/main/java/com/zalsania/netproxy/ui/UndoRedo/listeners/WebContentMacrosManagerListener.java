/*
 * Tracks a macros manager's macro list. When the list changes, it moves the shared
 * WebContentMacrosListener from removed macros to added ones and records the change for undo. An
 * addition records an AddWebContentMacrosOperation for the first added macro. A removal records a
 * RemoveWebContentMacrosOperation holding every removed macro and the old list.
 * ProductManagerListener attaches this instance to each product's macros manager and detaches it
 * when the product leaves.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.product.AddWebContentMacrosOperation;
import com.zalsania.netproxy.ui.UndoRedo.product.RemoveWebContentMacrosOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Registers an {@link PropertyChangeListener} to {@link IWebContentMacrosManager}
 * 
 * 
 */
public class WebContentMacrosManagerListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * Shared undo/redo state; while getUndoRedo() is true, listeners are still moved but no
	 * operation is recorded.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static WebContentMacrosManagerListener instance = null;

	/**
	 * Returns always the same {@link WebContentMacrosManagerListener}.
	 * 
	 * @return instance
	 */
	public static WebContentMacrosManagerListener getInstance() {
		// Created on first use; every later call returns the same object.
		if (instance == null) {
			instance = new WebContentMacrosManagerListener();
		}
		return instance;
	}

	private WebContentMacrosManagerListener() {

	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Matches only the exact name "macross"; any other name, including "macros", is ignored.
		if (evt.getPropertyName().equals("macross")) { //$NON-NLS-1$
			Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			// Removed and added come from comparing the old and new macro arrays; the loops below
			// and the recording step both use them.
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			// remove PropertyChangeListener
			for (Object item : removed) {
				((IWebContentMacros) item).removePropertyChangeListener(WebContentMacrosListener.getInstance());
			}
			// add PropertyChangeListener
			for (Object item : added) {
				((IWebContentMacros) item).addPropertyChangeListener(WebContentMacrosListener.getInstance());
			}

			// As in ProductManagerListener, an add takes precedence over a removal in the same
			// event, and only added[0] is recorded.
			if ((added.length > 0) && !undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation(new AddWebContentMacrosOperation(UndoRedoMessages.ADD_MACROS,
						UndoRedoUtils.getUndoContext(), this, (IWebContentMacrosManager) evt.getSource(),
						(IWebContentMacros) added[0]));

			} else if ((removed.length > 0) && !undoRedoListeners.getUndoRedo()) {
				// Unlike the add case, all removed macros go into one operation, together with the
				// full old array read again from the event.
				UndoRedoUtils.addUndoRedoOperation(new RemoveWebContentMacrosOperation(UndoRedoMessages.REMOVE_MACROS,
						UndoRedoUtils.getUndoContext(), this, (IWebContentMacrosManager) evt.getSource(), removed,
						(Object[]) evt.getOldValue()));
			}
		}

	}

	/**
	 * Gives callers access to the shared flag holder checked above.
	 */
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
