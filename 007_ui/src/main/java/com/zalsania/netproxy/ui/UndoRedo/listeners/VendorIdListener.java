/*
 * Turns changes to a vendor id's value into undoable ModifyVendorIdOperation entries, one per
 * event, each carrying the source, the property name and the old and new values. One lazily
 * created instance is shared, and it records nothing while the shared UndoRedoListeners flag is
 * set.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.vendorDetails.ModifyVendorIdOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Registers an {@link PropertyChangeListener} to {@link IVendorId}
 * 
 * 
 */
public class VendorIdListener implements PropertyChangeListener, IUndoRedoListener {

	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static VendorIdListener instance = null;

	/**
	 * Returns always the same {@link VendorIdListener}.
	 * 
	 * @return instance
	 */
	public static VendorIdListener getInstance() {
		// Created on first use; every later call returns the same object.
		if (instance == null) {
			instance = new VendorIdListener();
		}
		return instance;
	}

	private VendorIdListener() {

	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the "value" property is recorded; the getUndoRedo() check keeps changes raised
		// while that flag is set out of the history.
		if (evt.getPropertyName().equals("value") && !undoRedoListeners.getUndoRedo()) { //$NON-NLS-1$
			UndoRedoUtils.addUndoRedoOperation(new ModifyVendorIdOperation(UndoRedoMessages.M_VENDOR_ID_VALUE,
					UndoRedoUtils.getUndoContext(), this, (IVendorId) evt.getSource(), evt.getPropertyName(), evt
							.getOldValue(), evt.getNewValue()));
		}
	}

	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
