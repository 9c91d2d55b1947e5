/*
 * Records the removal of one or more web content macros from a product's macro manager so that the
 * removal can be undone and redone through the Eclipse operation history. The constructor takes a
 * text copy of each removed macro and its position in the list before removal. Redo deletes those
 * positions again, and undo rebuilds macros from the copies and puts them back. Both paths first
 * swap in a fresh manager when the held one is disposed, and they raise the shared undo/redo flag
 * of the listeners reached through base while they work, clearing it in finally.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.Arrays;
import java.util.LinkedList;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class RemoveWebContentMacrosOperation extends AbstractOperation {

	private IUndoRedoListener base;
	
	private IWebContentMacrosManager webContentMacrosManager;

	/**
	 * Position of each removed macro in the list before removal, kept in step with removed; an
	 * entry is -1 when the macro was not found in oldArray.
	 */
	private int[] indexes;

	/**
	 * Text-only copies of the removed macros, so undo does not depend on the originals that redo
	 * disposes.
	 */
	private WebContentMacrosConvertable[] removed;

	private ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> macrosConverter;

	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RemoveWebContentMacrosOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IWebContentMacrosManager webContentMacrosManager, Object[] removed, Object[] oldArray) {
		super(label);
		// Injection has to happen here, before convertorFactory is read at the end of the
		// constructor.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));

		this.addContext(undoContext);
		this.base = base;
		this.webContentMacrosManager = webContentMacrosManager;
		this.removed = new WebContentMacrosConvertable[removed.length];
		this.indexes = new int[removed.length];

		for (int i = 0; i < removed.length; i++) {
			IWebContentMacros removedMacro = (IWebContentMacros) removed[i];
			// indexOf compares with equals and returns the first match, so removing c from [a, b,
			// c] records 2.
			this.indexes[i] = Arrays.asList(oldArray).indexOf(removed[i]);
			WebContentMacrosConvertable macro = new WebContentMacrosConvertable();
			macro.setMacros(removedMacro.getMacros());
			macro.setExpandsTo(removedMacro.getExpandsTo());
			this.removed[i] = macro;
		}
		this.macrosConverter = convertorFactory.createWebContentMacrosConverter();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Returns OK without touching the manager; the list changes only in redo and undo.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			base.getUndoRedoListeners().setUndoRedo(true);

			if (this.webContentMacrosManager.isDisposed()) {
				updateWebContentMacrosManager();
			}

			// Works on a mutable copy and writes the whole array back in a single setMacross call.
			LinkedList<IWebContentMacros> macros = new LinkedList<>(Arrays.asList(this.webContentMacrosManager.getMacross()));

			// remove in reverse order of insertion so earlier removals don't shift later indexes
			for (int i = indexes.length - 1; i >= 0; i--) {
				// An index of -1 or one past the end throws IndexOutOfBoundsException, which is
				// caught below and reported as cancel.
				IWebContentMacros removedMacros = macros.remove(indexes[i]);
				// Removed macros are disposed, so undo creates new ones from the snapshots instead
				// of reusing them.
				removedMacros.dispose();
			}

			this.webContentMacrosManager.setMacross(macros.toArray(new IWebContentMacros[macros.size()]));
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
			base.getUndoRedoListeners().setUndoRedo(true);

			if (this.webContentMacrosManager.isDisposed()) {
				updateWebContentMacrosManager();
			}

			LinkedList<IWebContentMacros> macros = new LinkedList<>(Arrays.asList(this.webContentMacrosManager.getMacross()));

			// Inserting in forward order restores the old positions when the indexes ascend: from
			// [a, c] with indexes {1, 3}, b goes in at 1 to give [a, b, c], then d goes in at 3 to
			// give [a, b, c, d].
			for (int i = 0; i < removed.length; i++) {
				IWebContentMacros macro = macrosConverter.convert(removed[i]);
				// Each rebuilt macro is attached to the product of the manager now in use, which
				// is the refreshed manager if the old one was disposed.
				macro.setProduct(this.webContentMacrosManager.getProduct());
				macros.add(indexes[i], macro);
			}

			this.webContentMacrosManager.setMacross(macros.toArray(new IWebContentMacros[macros.size()]));
		} catch (RuntimeException ex) {
			System.out.println(ex);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}

	private void updateWebContentMacrosManager() {
		// Looks up the product again through the search utilities, using the stale manager's
		// product, and takes that product's current web content macros manager.
		this.webContentMacrosManager = UndoRedoListeners.getInstance().getSearchUtils()
				.searchProduct(this.webContentMacrosManager.getProduct()).getWebContentsMacrosManager();		
	}

	@Override
	public void dispose() {
		// Unregisters this operation before the base class disposes it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
}
