/*
 * Records adding one web content macro to a product's macro list so that it can be undone and
 * redone. The constructor captures the macro's position in the manager's array and its macros and
 * expandsTo text. Undo removes the macro from the array and disposes it. Redo builds a fresh macro
 * from a bean through the converter and inserts it at the captured position. When the manager has
 * been disposed, it is reached again through its product. When the macro has been disposed, it is
 * found again by matching both texts. Each change runs with the listeners' undo/redo flag set and
 * cleared in finally.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.BeanToWebContentMacros;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.WebContentMacrosElementBean;

import java.util.Arrays;
import java.util.LinkedList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddWebContentMacrosOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IWebContentMacrosManager webContentMacrosManager;
	private IWebContentMacros added;
	/**
	 * Position of the macro in the manager's array at construction; redo inserts at this index. If
	 * the macro was not in the array, indexOf gives -1, LinkedList.add throws
	 * IndexOutOfBoundsException, and redo returns cancel.
	 */
	private int index;
	// kept to find the macros again by value when the stored instance has been disposed
	private String macros;
	private String expandsTo;
	/**
	 * Turns a bean holding the macros and expandsTo text into a new macro instance; redo uses it
	 * to build a fresh object instead of reinserting the stored one.
	 */
	BeanToWebContentMacros macrosConverter = new BeanToWebContentMacros();

	public AddWebContentMacrosOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IWebContentMacrosManager webContentMacrosManager, IWebContentMacros added) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		this.webContentMacrosManager = webContentMacrosManager;
		this.added = added;
		this.index = Arrays.asList(this.webContentMacrosManager.getMacross()).indexOf(added);
		this.macros = this.added.getMacros();
		this.expandsTo = this.added.getExpandsTo();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			base.getUndoRedoListeners().setUndoRedo(true);

			if (webContentMacrosManager.isDisposed()) {
				updateWebContentMacrosManager();
			}

			WebContentMacrosElementBean macrosBean = new WebContentMacrosElementBean();
			// The bean takes the text of the currently stored instance, which the new macro then
			// replaces in the field.
			macrosBean.setExpandsTo(added.getExpandsTo());
			macrosBean.setMacros(added.getMacros());
			added = (IWebContentMacros) macrosConverter.convert(macrosBean);
			added.setProduct(webContentMacrosManager.getProduct());

			// The array is copied into a LinkedList so the insert can shift later entries. For
			// example, with [a, b] and index 1 the list becomes [a, new, b], and it is written
			// back as a new array.
			LinkedList<IWebContentMacros> macros = new LinkedList<>(Arrays.asList(webContentMacrosManager.getMacross()));
			macros.add(index, added);
			webContentMacrosManager.setMacross(macros.toArray(new IWebContentMacros[macros.size()]));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}

	private void updateWebContentMacrosManager() {
		// Uses the product of the disposed manager to search for the live product, then takes that
		// product's current manager.
		webContentMacrosManager = UndoRedoListeners.getInstance().getSearchUtils()
				.searchProduct(webContentMacrosManager.getProduct())
				.getWebContentsMacrosManager();
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			base.getUndoRedoListeners().setUndoRedo(true);

			if (webContentMacrosManager.isDisposed()) {
				updateWebContentMacrosManager();
			}
			if (added.isDisposed()) {
				updateMacros();
			}

			LinkedList<IWebContentMacros> macros = new LinkedList<>(Arrays.asList(webContentMacrosManager.getMacross()));
			// Removal matches with equals; if no entry matches, the list stays as it is, yet the
			// macro is still disposed and the array is written back.
			macros.remove(added);
			added.dispose();
			webContentMacrosManager.setMacross(macros.toArray(new IWebContentMacros[macros.size()]));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	private void updateMacros() {
		for (IWebContentMacros macros : webContentMacrosManager.getMacross()) {
			// The first macro whose two texts both match is taken. With duplicates, the earlier
			// one in array order wins. If none matches, added stays the disposed instance.
			if (macros.getMacros().equals(this.macros) && macros.getExpandsTo().equals(expandsTo)) {
				added = macros;
				break;
			}
		}
	}
	
	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
}
