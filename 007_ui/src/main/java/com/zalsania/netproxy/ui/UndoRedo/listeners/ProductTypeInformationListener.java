/*
 * A single shared listener maps property change events from a product's type information to
 * ModifyProductTypeInformationOperation entries in the undo context from UndoRedoUtils. The
 * event's property name selects the operation's label. The shared UndoRedoListeners flag decides
 * whether anything is recorded at all.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.product.ModifyProductTypeInformationOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * Records edits of a product's type information as undoable operations, one per changed
 * property. Error and other properties are ignored.
 */
public class ProductTypeInformationListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * Each key must equal the property name fired by the type information object. Keys not listed
	 * here, or spelled differently, record nothing.
	 */
	private static final Map<String, String> LABELS = Map.ofEntries(
			Map.entry("productName", UndoRedoMessages.M_PRODUCT_NAME), //$NON-NLS-1$
			Map.entry("productId", UndoRedoMessages.M_PRODUCT_ID), //$NON-NLS-1$
			Map.entry("productType", UndoRedoMessages.M_PRODUCT_TYPE), //$NON-NLS-1$
			Map.entry("orderId", UndoRedoMessages.M_PRODUCT_ORDERID), //$NON-NLS-1$
			Map.entry("profileId", UndoRedoMessages.M_PRODUCT_PROFILEID), //$NON-NLS-1$
			Map.entry("profileType", UndoRedoMessages.M_PRODUCT_PROFILE_TYPE), //$NON-NLS-1$
			Map.entry("productRevision", UndoRedoMessages.M_PRODUCT_REVISION), //$NON-NLS-1$
			Map.entry("hardwareName", UndoRedoMessages.M_PRODUCT_HARDWARE_NAME), //$NON-NLS-1$
			Map.entry("hardwareVersion", UndoRedoMessages.M_PRODUCT_HARDWARE_VERSION), //$NON-NLS-1$
			Map.entry("softwareName", UndoRedoMessages.M_PRODUCT_SOFTWARE_NAME), //$NON-NLS-1$
			Map.entry("softwareVersion", UndoRedoMessages.M_PRODUCT_SOFTWARE_VERSION), //$NON-NLS-1$
			Map.entry("bootloaderName", UndoRedoMessages.M_PRODUCT_BOOTLOADER_NAME), //$NON-NLS-1$
			Map.entry("bootloaderVersion", UndoRedoMessages.M_PRODUCT_BOOTLOADER_VERSION)); //$NON-NLS-1$

	/**
	 * Set by a field initialiser, so the shared UndoRedoListeners is taken when the single
	 * instance is built.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	/**
	 * Null until the first getInstance call; from then on it holds the one instance handed out.
	 */
	private static ProductTypeInformationListener instance = null;

	/**
	 * Returns always the same {@link ProductTypeInformationListener}.
	 */
	public static ProductTypeInformationListener getInstance() {
		if (instance == null) {
			instance = new ProductTypeInformationListener();
		}
		return instance;
	}

	/**
	 * Empty and private, so instances come only from getInstance.
	 */
	private ProductTypeInformationListener() {

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Example: "productRevision" gives M_PRODUCT_REVISION and "hardwareName" gives
		// M_PRODUCT_HARDWARE_NAME; any other name gives null.
		String label = LABELS.get(evt.getPropertyName());
		// Even a mapped property adds no operation while getUndoRedo() reports true.
		if (label != null && !undoRedoListeners.getUndoRedo()) {
			// evt.getSource() is cast to IProductTypeInformation, so events must come from such an
			// object, or a ClassCastException follows. Old and new values pass through as they
			// are.
			UndoRedoUtils.addUndoRedoOperation(new ModifyProductTypeInformationOperation(label,
					UndoRedoUtils.getUndoContext(), this, (IProductTypeInformation) evt.getSource(),
					evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
		}
	}

	/**
	 * Hands out the UndoRedoListeners taken when the instance was created.
	 */
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
