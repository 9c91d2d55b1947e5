/*
 * Records a change of one bean property on a product's type information so that it can be undone
 * and redone. Undo writes the stored old value and redo the new one through BeanUtils.setProperty,
 * which resolves the setter by property name. Type information belongs to a product. When it has
 * been disposed, the product is searched for again and that product's current type information is
 * used instead. If the product cannot be found, the field becomes null and the step cancels.
 * Reflection failures also cancel.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.products.IProductTypeInformation;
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

public class ModifyProductTypeInformationOperation extends AbstractOperation {

	private IUndoRedoListener base;
	/**
	 * Set to null by updateProduct when its product is no longer found. Once it is null, the
	 * disposed check is skipped and every later undo and redo cancels, since nothing assigns it
	 * again.
	 */
	private IProductTypeInformation productTypeInformation;
	private String property;
	private Object oldValue, newValue;

	public ModifyProductTypeInformationOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IProductTypeInformation productTypeInformation, String property, Object oldValue, Object newValue) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.productTypeInformation = productTypeInformation;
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
			if (productTypeInformation != null && productTypeInformation.isDisposed()) {
				updateProduct();
			}
			// Catches both a null passed to the constructor and a search in updateProduct that
			// found no product.
			if (productTypeInformation == null) {
				return Status.CANCEL_STATUS;
			}
			
			// The flag is set only around the property write and cleared after it, also when the
			// write fails.
			base.getUndoRedoListeners().setUndoRedo(true);

			BeanUtils.setProperty(productTypeInformation, property, newValue);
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
			if (productTypeInformation != null && productTypeInformation.isDisposed()) {
				updateProduct();
			}
			if (productTypeInformation == null) {
				return Status.CANCEL_STATUS;
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);

			BeanUtils.setProperty(productTypeInformation, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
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
		// The product is searched for with the product reference held by the disposed type
		// information. This first call only guards against null, so that the second call below can
		// be dereferenced.
		if (base.getUndoRedoListeners().getSearchUtils().searchProduct(productTypeInformation.getProduct()) == null) {
			productTypeInformation = null;
			return;
		}
		// Takes the type information from the live product, so the property write lands on the
		// object currently held in the model rather than on the disposed one.
		productTypeInformation = base.getUndoRedoListeners().getSearchUtils().searchProduct(productTypeInformation.getProduct()).getProductTypeInformation();
	}
	
}
