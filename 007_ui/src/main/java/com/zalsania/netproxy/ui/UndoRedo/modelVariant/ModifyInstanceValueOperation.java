/*
 * Builds the undo/redo step for changing the value of one element of an instance. Redo sets the
 * new ElementValue and undo sets the old one, with the listeners' undo/redo flag raised only
 * during the change. The constructor records the element's position within its instance. That lets
 * the element be found again after disposal: first a disposed variant is found by name, then a
 * disposed instance is found inside the variant, and the element at the same position is taken.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.Arrays;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyInstanceValueOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IModelVariant modelVariant;
	private IInstanceElement instanceElement;
	private Object oldValue;
	private Object newValue;
	private String modelVariantName;
	/**
	 * Position of the element in its instance's element array, e.g. 2 for the third element; the
	 * replacement element is read from this same position.
	 */
	private int index;
	
	public ModifyInstanceValueOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IModelVariant modelVariant, IInstanceElement instanceElement, Object oldValue, Object newValue) {
		super(label);
		
		addContext(undoContext);
		this.base = base;
		this.modelVariant = modelVariant;
		this.instanceElement = instanceElement;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.modelVariantName = this.modelVariant.getName();
		this.index = Arrays.asList(this.instanceElement.getInstance().getElements()).indexOf(this.instanceElement);
	}
		
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Does nothing; only undo and redo change the model.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Any lookup happens before the flag is raised; there is no catch here, so exceptions
		// reach the caller after finally clears the flag.
		if (instanceElement.isDisposed()) updateInstanceElement();
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			// The stored value must be an ElementValue or the cast fails.
			instanceElement.setValue((ElementValue) newValue);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (instanceElement.isDisposed()) updateInstanceElement();
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			instanceElement.setValue((ElementValue) oldValue);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	private void updateInstanceElement() {
		IInstance instance = instanceElement.getInstance();
		// If only the element is disposed but its instance is live, the element is re-read from
		// that same instance.
		if (instance.isDisposed()) {
			if (modelVariant.isDisposed()) {
				IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
				if (newModelVariant != null) modelVariant = newModelVariant;
			}
			
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(modelVariant, instance);
			// With no matching instance, the stale element is kept.
			if (instance == null) return;
		}
		
		// The replacement instance must have at least index + 1 elements.
		instanceElement = instance.getElements()[index];
	}
	
	@Override
	public void dispose() {
		// The operation unregisters itself through UndoRedoUtils before the base class disposes
		// it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

}
