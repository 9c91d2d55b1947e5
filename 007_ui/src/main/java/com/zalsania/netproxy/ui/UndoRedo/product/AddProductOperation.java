/*
 * Records the adding of a product so that it can be undone and redone in an Eclipse operation
 * history. execute does nothing and reports OK, so the product already exists when the operation
 * is built. Undo disposes the stored product. Redo creates a fresh one through the product manager
 * with the same name, device model and UUID. Each change runs with the listeners' undo/redo flag
 * set, and the flag is cleared in a finally block on every path. Any RuntimeException turns into a
 * cancel status.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddProductOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IProductManager productManager;
	/**
	 * The product this operation adds; each redo replaces it with the newly created instance, so
	 * the next undo disposes that one.
	 */
	private IProduct added;

	public AddProductOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IProductManager productManager, IProduct added) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.productManager = productManager;
		this.added = added;
		
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			
			IDeviceModel deviceModel = added.getDeviceModel();
			// A disposed device model is swapped for the live one the search utilities find, so
			// the new product is not built on a disposed model.
			if (deviceModel.isDisposed()) {
				deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
			}
			IProduct newProduct = productManager.addNewProduct(deviceModel, added.getName());
			// Gives the recreated product the UUID of the one that was undone.
			newProduct.setUuid(added.getUuid());
			added = newProduct;
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed stored instance is first found again through the search utilities, and
			// the instance found is the one disposed.
			if (added.isDisposed()) {
				updateProduct();
			}

			base.getUndoRedoListeners().setUndoRedo(true);
			
			added.dispose();
		} catch (RuntimeException e) {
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
		added = base.getUndoRedoListeners().getSearchUtils().searchProduct(added);
	}
}
