/*
 * Builds the undo/redo step for renaming an instance. Redo writes the new name and undo writes the
 * old one. Both write through Commons BeanUtils' "name" property and raise the listeners'
 * undo/redo flag only during the write. If the stored instance has been disposed, it is first
 * looked up again inside its model variant. A disposed variant is itself found again by the name
 * saved in the constructor.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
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

public class ModifyInstanceNameOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IModelVariant modelVariant;
	private IInstance instance;
	/**
	 * Old and new names are stored as Object and handed unchanged to BeanUtils.setProperty, which
	 * converts them to the property's type.
	 */
	private Object oldValue;
	private Object newValue;
	private String modelVariantName;
	
	public ModifyInstanceNameOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IModelVariant modelVariant, IInstance instance, Object oldValue, Object newValue) {
		super(label);
		
		addContext(undoContext);
		this.base = base;
		this.modelVariant = modelVariant;
		this.instance = instance;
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
		try {
			if (instance.isDisposed()) updateInstance((String)oldValue);
			base.getUndoRedoListeners().setUndoRedo(true);
			// Sets the property by reflection, so the instance must expose a writable "name" bean
			// property.
			BeanUtils.setProperty(instance, "name", newValue);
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
			if (instance.isDisposed()) updateInstance((String)newValue);
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(instance, "name", oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	
	@Override
	public void dispose() {
		// The operation unregisters itself through UndoRedoUtils before the base class disposes
		// it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
	

	private void updateInstance(String name) {
		// The variant is refreshed first because the instance search runs inside it.
		if (modelVariant.isDisposed()) {
			IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
			if (newModelVariant != null) modelVariant = newModelVariant;
		}

		// The stale instance is the search key; if nothing matches, the old reference is kept.
		IInstance newInstance = base.getUndoRedoListeners().getSearchUtils().searchInstance(modelVariant, instance);
		if (newInstance != null) this.instance = newInstance;
	}
}
