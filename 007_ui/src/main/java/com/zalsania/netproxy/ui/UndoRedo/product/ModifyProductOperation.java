/*
 * Records a change of one named bean property on a product so that it can be undone and redone.
 * The constructor stores the property name with the old and new values. Undo writes the old value
 * and redo writes the new one through Commons BeanUtils, which finds the setter by property name.
 * A disposed product is first replaced by the live one the search utilities find. If the search
 * gives null, the step cancels before the listeners' flag is set, and finally still clears the
 * flag.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyProductOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IProduct product;
	private String property;
	/**
	 * Values handed to BeanUtils.setProperty: undo writes oldValue and redo writes newValue. For
	 * example, a name changed from A to B writes B on redo and A on undo.
	 */
	private Object oldValue, newValue;

	public ModifyProductOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IProduct product, String property, Object oldValue, Object newValue) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.product = product;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (product != null && product.isDisposed()) {
				updateProduct();
			}
			if (product == null) {
				return Status.CANCEL_STATUS;
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);

			// Only the two reflection exceptions are caught and turned into a cancel status; a
			// RuntimeException from the setter or from conversion leaves the method.
			BeanUtils.setProperty(product, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (product != null && product.isDisposed()) {
				updateProduct();
			}
			if (product == null) {
				return Status.CANCEL_STATUS;
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);

			BeanUtils.setProperty(product, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			System.out.println(e);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateProduct() {
		// Gives null when the search finds nothing, which the caller checks right after.
		product = base.getUndoRedoListeners().getSearchUtils().searchProduct(product);
	}
}
