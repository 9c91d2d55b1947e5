/*
 * Keeps undo/redo listeners attached to products as the product manager's collection changes, and
 * records product additions and removals as undoable operations. On a collection-change event it
 * compares the old and new arrays and takes the shared product, type-information, macros-manager
 * and macro listeners off each removed product. It puts the same listeners on each added product.
 * Unless the shared UndoRedoListeners flag is set, it then pushes an AddProductOperation or
 * RemoveProductOperation for the first changed product. It skips a removal that the last undo
 * entry already covers.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveDeviceModelOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveModelVariantOperation;
import com.zalsania.netproxy.ui.UndoRedo.product.AddProductOperation;
import com.zalsania.netproxy.ui.UndoRedo.product.RemoveProductOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * Registers an {@link PropertyChangeListener} to {@link IProductManager}
 * 
 * 
 */
public class ProductManagerListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * Shared undo/redo state; while getUndoRedo() returns true, this listener still rewires
	 * listeners but records no operation.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	/**
	 * Created lazily by getInstance(); the same object is passed to every add and remove call
	 * below, so a later remove is given the object that was added.
	 */
	private static ProductManagerListener instance = null;

	/**
	 * Returns always the same {@link ProductManagerListener}.
	 * 
	 * @return instance
	 */
	public static ProductManagerListener getInstance() {
		// Created on first use; every later call returns the stored object.
		if (instance == null) {
			instance = new ProductManagerListener();
		}
		return instance;
	}

	private ProductManagerListener() {

	}

	/**
	 * Only the manager's collection-change event is handled; any other property name is ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("products collection changed")) { //$NON-NLS-1$
			Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			// The removed and added arrays come from comparing the old and new product arrays, and
			// both the listener loops and the recording step below use them.
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			// remove PropertyChangeListener
			for (Object item : removed) {
				((IProduct) item).removePropertyChangeListener(ProductListener.getInstance());
				((IProduct) item).getProductTypeInformation().removePropertyChangeListener(
						ProductTypeInformationListener.getInstance());
				// Detaches from the macros manager and from each macro it holds now, mirroring the
				// attach loop below, so listeners do not stay on a product that left the
				// collection.
				IWebContentMacrosManager macrosManager = ((IProduct) item).getWebContentsMacrosManager();
				macrosManager.removePropertyChangeListener(WebContentMacrosManagerListener.getInstance());
				for (IWebContentMacros macro : macrosManager.getMacross()) {
					macro.removePropertyChangeListener(WebContentMacrosListener.getInstance());
				}
			}
			// add PropertyChangeListener
			for (Object item : added) {
				((IProduct) item).addPropertyChangeListener(ProductListener.getInstance());
				((IProduct) item).getProductTypeInformation().addPropertyChangeListener(
						ProductTypeInformationListener.getInstance());
				// Each added product gets the same four kinds of listener that removal takes off,
				// so later edits to it and to its macros reach the undo history.
				IWebContentMacrosManager macrosManager = ((IProduct) item).getWebContentsMacrosManager();
				macrosManager.addPropertyChangeListener(WebContentMacrosManagerListener.getInstance());
				for (IWebContentMacros macro : macrosManager.getMacross()) {
					macro.addPropertyChangeListener(WebContentMacrosListener.getInstance());
				}
			}

			// Only added[0] is recorded; if one event both adds and removes products, the add
			// branch wins and no remove operation is pushed.
			if ((added.length > 0) && !undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation(new AddProductOperation(UndoRedoMessages.ADD_PRODUCT, UndoRedoUtils
						.getUndoContext(), this, (IProductManager) evt.getSource(), (IProduct) added[0]));
			} else if ((removed.length > 0) && !undoRedoListeners.getUndoRedo()) {
				// skip if the product removal is already part of the last device model or model variant removal
				IUndoableOperation lastOperation = UndoRedoUtils.getUndoOperation();
				// If the latest undo entry removed a device model whose removed product is this
				// one, that entry already covers the removal, and returning avoids a second undo
				// step.
				if (lastOperation instanceof RemoveDeviceModelOperation) {
					IProduct product = ((RemoveDeviceModelOperation) lastOperation).getRemovedProduct();
					if (product != null && product.equals(removed[0])) return;
				} else if (lastOperation instanceof RemoveModelVariantOperation) {
					// Same check for a model-variant removal, matched through the product's device
					// model and its variant; both getters must return non-null here, or this line
					// throws.
					if (((IProduct) removed[0]).getDeviceModel().getModelVariant().equals(
							((RemoveModelVariantOperation) lastOperation).getRemoved())) return;
				}

				// Records only removed[0]; other products removed in the same event get no
				// operation of their own.
				UndoRedoUtils.addUndoRedoOperation(new RemoveProductOperation(UndoRedoMessages.REMOVE_PRODUCT, UndoRedoUtils
						.getUndoContext(), this, (IProductManager) evt.getSource(), (IProduct) removed[0]));
			}
		}

	}

	/**
	 * Gives callers access to the shared undo/redo flag holder that this listener checks.
	 */
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
