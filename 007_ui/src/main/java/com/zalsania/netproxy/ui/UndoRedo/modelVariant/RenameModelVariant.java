/*
 * Records a rename of a model variant as an undoable operation holding the name before and after.
 * execute changes nothing. Undo and redo write the old or new name through setName while the
 * listener's undo/redo flag is raised. Each first swaps a disposed variant for a live one, found
 * by the name that variant should carry at that moment.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RenameModelVariant extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IModelVariant modelVariant;
	/**
	 * Both values are cast to String when applied, so a value of any other type makes undo or redo
	 * throw ClassCastException.
	 */
	private Object oldValue;
	private Object newValue;
	
	public RenameModelVariant(final String label, final IUndoContext undoContext, final IUndoRedoListener base, final IModelVariant modelVariant, 
			final Object oldValue, final Object newValue) {
			super(label);			
			addContext(undoContext);		
			this.base = base;
			this.modelVariant = modelVariant;
			this.oldValue = oldValue;
			this.newValue = newValue;
	}
	
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		
		// Before a redo the variant carries the old name, so a disposed reference is replaced by
		// searching for that name.
		if(modelVariant.isDisposed()) {
			updateModelVariant((String) this.oldValue);
		}
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			modelVariant.setName((String) this.newValue);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
	
		// This mirrors redo: before an undo the live variant carries the new name, so that is the
		// name searched for.
		if(modelVariant.isDisposed()) {
			updateModelVariant((String) this.newValue);
		}
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			modelVariant.setName((String) this.oldValue);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	
	/**
	 * When the search returns null the stale reference is kept, and setName then runs on the
	 * disposed variant.
	 */
	private void updateModelVariant(final String name) {
		
		final IModelVariant newModelVariant = this.base.getUndoRedoListeners().getSearchUtils().searchModelVariant(name);
		if(newModelVariant != null) {
			modelVariant = newModelVariant;
		}
		
		
	}
}
