/*
 * Records a change of one bean property on a single web content macro so that it can be undone and
 * redone. Undo writes the old value and redo the new value through BeanUtils.setProperty. The
 * constructor records the macro's position in its product's macro array. A disposed macro is then
 * replaced by the entry at that position in the live product's array. A product that cannot be
 * found makes the step cancel. The listeners' undo/redo flag is set only around the write and
 * cleared in finally.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyWebContentMacrosOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IWebContentMacros macros;
	private String property;
	private Object oldValue, newValue;
	/**
	 * Position of the macro in its product's array at construction; it is -1 when the macro is not
	 * in that array.
	 */
	private int index;

	public ModifyWebContentMacrosOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IWebContentMacros macros, String property, Object oldValue, Object newValue) {
		
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.macros = macros;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// Needs the macro, its product and that product's manager to be non-null, otherwise
		// construction throws. indexOf uses equals, so with duplicates the first equal entry's
		// position is recorded.
		this.index = Arrays.asList(macros.getProduct().getWebContentsMacrosManager().getMacross()).indexOf(macros);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (macros != null && macros.isDisposed()) {
				updateMacros();
			}
			if (macros == null) {
				return Status.CANCEL_STATUS;
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);

			// Redo and undo differ only in which stored value they write. For example, a property
			// changed from A to B gets B here and A in undo.
			BeanUtils.setProperty(macros, property, newValue);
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
			if (macros != null && macros.isDisposed()) {
				updateMacros();
			}
			if (macros == null) {
				return Status.CANCEL_STATUS;
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);

			BeanUtils.setProperty(macros, property, oldValue);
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

	private void updateMacros() {
		IProduct product = macros.getProduct();
		// The product is reached through the macro's own reference. Only a disposed product is
		// searched for again; a live one is used as it is.
		if (product.isDisposed()) {
			product = base.getUndoRedoListeners().getSearchUtils().searchProduct(product);
		}
		// A product that is no longer found gives null, and undo and redo then cancel. The index is
		// not range-checked, so it must still be valid in the current array. An out-of-range index
		// throws, and redo and undo do not catch it.
		macros = product != null ? product.getWebContentsMacrosManager().getMacross()[index] : null;
	}
	
}
