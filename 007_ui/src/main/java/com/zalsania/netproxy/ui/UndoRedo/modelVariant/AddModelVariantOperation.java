/*
 * Builds the undo/redo step for adding a model variant to the application model, identified by its
 * name. Redo asks the application model to add a variant with the stored name and keeps the
 * returned object. Undo removes that object, first looking it up again by name if it has been
 * disposed. Both steps raise the listeners' undo/redo flag only while the model changes.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddModelVariantOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IApplicationModel appModel;
	/**
	 * Must be an IModelVariant; the constructor casts it to read the name.
	 */
	private Object added;
	private String modelVariantName;
	
	public AddModelVariantOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IApplicationModel appModel, Object added) {
		super(label);
		
		addContext(undoContext);
		this.base = base;
		this.appModel = appModel;
		this.added = added;
		this.modelVariantName = ((IModelVariant)this.added).getName();
	}
		
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Does nothing; only undo and redo change the model.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			// The variant the model returns replaces the stored one, so the next undo removes the
			// object that is actually in the model.
			added = appModel.addModelVariant(((IModelVariant)added).getName());
		}
		catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed variant is replaced by the one found under the saved name; if none is
			// found, the stale object is passed to removeModelVariant.
			if (((IModelVariant)added).isDisposed()) updateModelVariant();
			base.getUndoRedoListeners().setUndoRedo(true);
			appModel.removeModelVariant(((IModelVariant)added));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	private void updateModelVariant() {
		IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
		if (newModelVariant != null) added = newModelVariant;
	}
	
}
