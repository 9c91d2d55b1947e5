/*
 * Records edits of a vendor's address, name, phone and URL as undoable
 * ModifyVendorInformationOperation entries. Each of the four property names maps to its own undo
 * message. The operation gets the source object, the property name and the old and new values, so
 * the branches differ only in their message constant. The single lazily created instance records
 * nothing while the shared UndoRedoListeners flag is set.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.vendorDetails.ModifyVendorInformationOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Registers an {@link PropertyChangeListener} to {@link IVendorInformation}
 * 
 * 
 */
public class VendorInformationListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * Shared undo/redo state; its getUndoRedo() value gates every branch of propertyChange.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static VendorInformationListener instance = null;

	/**
	 * Returns always the same {@link VendorInformationListener}.
	 * 
	 * @return instance
	 */
	public static VendorInformationListener getInstance() {
		if (instance == null) {
			instance = new VendorInformationListener();
		}
		return instance;
	}

	private VendorInformationListener() {

	}

	/**
	 * The flag is tested in every branch, so while it is set a matching name falls through all
	 * four and nothing is recorded; unmatched property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("vendorAddress") && !undoRedoListeners.getUndoRedo()) { //$NON-NLS-1$
			// Address changes use the address message; the actual property name is passed on with
			// the values.
			UndoRedoUtils.addUndoRedoOperation(new ModifyVendorInformationOperation(UndoRedoMessages.M_VENDOR_ADDRESS,
					UndoRedoUtils.getUndoContext(), this, (IVendorInformation) evt.getSource(), evt.getPropertyName(),
					evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("vendorName") && !undoRedoListeners.getUndoRedo()) { //$NON-NLS-1$
			// Name changes use the name message.
			UndoRedoUtils.addUndoRedoOperation(new ModifyVendorInformationOperation(UndoRedoMessages.M_VENDOR_NAME,
					UndoRedoUtils.getUndoContext(), this, (IVendorInformation) evt.getSource(), evt.getPropertyName(),
					evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("vendorPhone") && !undoRedoListeners.getUndoRedo()) { //$NON-NLS-1$
			// Phone changes use the phone message.
			UndoRedoUtils.addUndoRedoOperation(new ModifyVendorInformationOperation(UndoRedoMessages.M_VENDOR_PHONE,
					UndoRedoUtils.getUndoContext(), this, (IVendorInformation) evt.getSource(), evt.getPropertyName(),
					evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("vendorUrl") && !undoRedoListeners.getUndoRedo()) { //$NON-NLS-1$
			// URL changes use the URL message.
			UndoRedoUtils.addUndoRedoOperation(new ModifyVendorInformationOperation(UndoRedoMessages.M_VENDOR_URL,
					UndoRedoUtils.getUndoContext(), this, (IVendorInformation) evt.getSource(), evt.getPropertyName(),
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
