/*
 * Records removing a product so that it can be undone and redone. Redo disposes the stored
 * product, first swapping a disposed instance for the live one found by search. Undo rebuilds the
 * product through recoverProduct and keeps the rebuilt instance, so the next redo disposes that
 * one. The rebuild copies the name, UUID, device model, the type-information fields listed there
 * and each web content macro, converted from a bean and bound to the new product. Each change runs
 * with the listeners' undo/redo flag set and cleared in finally, and a RuntimeException becomes a
 * cancel status.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.BeanToWebContentMacros;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.WebContentMacrosElementBean;

import java.util.LinkedList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveProductOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IProductManager productManager;
	/**
	 * The removed product. Undo reads its data after redo has disposed it, and a RuntimeException
	 * from those reads makes undo cancel.
	 */
	private IProduct removed;
	/**
	 * Builds fresh macro instances from beans while a removed product is rebuilt.
	 */
	BeanToWebContentMacros macrosConverter = new BeanToWebContentMacros();

	public RemoveProductOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IProductManager productManager, IProduct removed) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.productManager = productManager;
		this.removed = removed;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (removed.isDisposed()) {
				updateProduct();
			}

			base.getUndoRedoListeners().setUndoRedo(true);

			// Disposal alone performs the removal; the product manager is not used on this path.
			removed.dispose();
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
			// The flag is set before the rebuild, so every manager and setter call inside
			// recoverProduct runs with it set.
			base.getUndoRedoListeners().setUndoRedo(true);

			IProduct newProduct = recoverProduct(productManager, removed);
			removed = newProduct;
		} catch (RuntimeException ex) {
			System.out.println(ex);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	private void updateProduct() {
		removed = base.getUndoRedoListeners().getSearchUtils().searchProduct(removed);
	}
	
	private IProduct recoverProduct(IProductManager productManager, IProduct removed) {
		IDeviceModel deviceModel = removed.getDeviceModel();
		// A disposed device model is replaced by the live one found by search before the product
		// is added to it.
		if (deviceModel.isDisposed()) {
			deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		}
		IProduct newProduct = productManager.addNewProduct(deviceModel, removed.getName());
		// Gives the rebuilt product the removed product's UUID.
		newProduct.setUuid(removed.getUuid());

		// newInfo is the object the new product already owns, so the fields are copied into it
		// rather than replacing it.
		IProductTypeInformation newInfo = newProduct.getProductTypeInformation();
		IProductTypeInformation oldInfo = removed.getProductTypeInformation();
		newInfo.setBootloaderName(oldInfo.getBootloaderName());
		newInfo.setBootloaderVersion(oldInfo.getBootloaderVersion());
		newInfo.setHardwareName(oldInfo.getHardwareName());
		newInfo.setHardwareVersion(oldInfo.getHardwareVersion());
		newInfo.setOrderId(oldInfo.getOrderId());
		newInfo.setProductId(oldInfo.getProductId());
		newInfo.setProductName(oldInfo.getProductName());
		newInfo.setProductRevision(oldInfo.getProductRevision());
		newInfo.setProductType(oldInfo.getProductType());
		newInfo.setProfileId(oldInfo.getProfileId());
		newInfo.setProfileType(oldInfo.getProfileType());
		newInfo.setSoftwareName(oldInfo.getSoftwareName());
		newInfo.setSoftwareVersion(oldInfo.getSoftwareVersion());

		// Each macro is rebuilt rather than reused, keeping the old array order. For example,
		// three old macros give a three-element array on the new product, and no macros give an
		// empty array.
		LinkedList<IWebContentMacros> macrosList = new LinkedList<>();
		for (IWebContentMacros oldMacros : removed.getWebContentsMacrosManager().getMacross()) {
			WebContentMacrosElementBean macrosBean = new WebContentMacrosElementBean();
			macrosBean.setExpandsTo(oldMacros.getExpandsTo());
			macrosBean.setMacros(oldMacros.getMacros());
			IWebContentMacros macros = (IWebContentMacros) macrosConverter.convert(macrosBean);
			// Binds the copy to the new product, since the old macro refers to the removed one.
			macros.setProduct(newProduct);

			macrosList.add(macros);
		}
		newProduct.getWebContentsMacrosManager().setMacross(macrosList.toArray(new IWebContentMacros[macrosList.size()]));

		return newProduct;
	}

	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
}
