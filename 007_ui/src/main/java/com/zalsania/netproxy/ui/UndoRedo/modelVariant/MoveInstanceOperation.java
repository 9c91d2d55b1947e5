/*
 * Builds the undo/redo step for reordering a model variant's instances. It keeps the full instance
 * arrays from before and after the move. Redo installs the after array and undo installs the
 * before array, each with the listeners' undo/redo flag raised during the change. Before either
 * step, checkArray finds a disposed variant again by its saved name. It also replaces disposed
 * instances inside the stored array itself, so later steps reuse the corrected entries.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MoveInstanceOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IModelVariant modelVariant;
	/**
	 * Complete instance order before and after the move; the arrays must have been created as
	 * IInstance[] because undo and redo cast them whole.
	 */
	private Object[] oldValue;
	private Object[] newValue;
	private String modelVariantName;
	
	public MoveInstanceOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IModelVariant modelVariant, Object[] oldValue, Object[] newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.modelVariant = modelVariant;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.modelVariantName = this.modelVariant.getName();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Does nothing; only undo and redo change the model.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Refresh happens outside the try, so a lookup failure propagates without touching the
		// flag.
		checkArray(newValue);
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			modelVariant.setInstances((IInstance[])newValue);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {	
		checkArray(oldValue);
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			modelVariant.setInstances((IInstance[])oldValue);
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
	
	/**
	 * Changes the given array in place rather than copying it, so the stored oldValue or newValue
	 * keeps the refreshed instances.
	 */
	private void checkArray(Object[] array) {
		if (modelVariant.isDisposed()) {
			IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
			if (newModelVariant!= null) modelVariant = newModelVariant;
		}
		
		for (int i = 0; i < array.length; i++) {
			IInstance instance = (IInstance)array[i];
			if (instance.isDisposed()) {
				// Each disposed instance is looked up inside the possibly refreshed variant, which
				// is why the variant is checked first.
				array[i] = updateInstance(instance);
			}
		}
	}
	
	private IInstance updateInstance(IInstance instance) {
		IInstance newInstance = base.getUndoRedoListeners().getSearchUtils().searchInstance(modelVariant, instance);
		// Falls back to the stale instance when no match is found, so the array never receives
		// null from this lookup.
		if (newInstance != null) return newInstance;
		else return instance;
	}
}
