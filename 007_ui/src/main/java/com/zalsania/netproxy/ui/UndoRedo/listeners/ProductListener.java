/*
 * Records product name changes as ModifyProductOperation undo/redo entries through one shared
 * listener; it ignores other properties and any change made while the shared undo/redo flag is
 * set.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.product.ModifyProductOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ProductListener implements PropertyChangeListener, IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners;
	private static ProductListener instance = null;

	/**
	 * Created on the first call and reused for every later registration.
	 */
	public static ProductListener getInstance() {
		if (instance == null) {
			instance = new ProductListener();
		}

		return instance;
	}

	private ProductListener() {
		super();
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The source is cast to IProduct, so this listener must only be registered on products.
		if (evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyProductOperation(UndoRedoMessages.M_PRODUCT_NAME, UndoRedoUtils.getUndoContext(),
							this, (IProduct)evt.getSource(), "name", evt.getOldValue(), evt.getNewValue()));
		}
	}

	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
