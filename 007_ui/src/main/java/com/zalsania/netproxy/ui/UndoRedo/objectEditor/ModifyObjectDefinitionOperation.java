/*
 * Records a change to one named bean property of an object definition, and writes the old or new
 * value back on undo or redo through Commons BeanUtils. execute changes nothing. Before each
 * write, a disposed definition is swapped for the one the listener's search utilities find. The
 * listener's undo/redo flag is raised only around the write itself.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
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

public class ModifyObjectDefinitionOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IObjectDefinition objDef;
	/**
	 * This is the bean property name that BeanUtils.setProperty resolves on the definition.
	 * BeanUtils also converts the stored value to the property's type where it can.
	 */
	private String property;
	private Object oldValue;
	private Object newValue;
	
	public ModifyObjectDefinitionOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base, final IObjectDefinition objDef, 
			final String property, final Object oldValue, final Object newValue) {
			super(label);			
			addContext(undoContext);		
			this.base = base;
			this.objDef = objDef;
			this.property = property;
			this.oldValue = oldValue;
			this.newValue = newValue;
	}
	
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		
		try {
			if(this.objDef.isDisposed()) {
				updateObjectDefinition();
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.objDef, this.property, this.newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		
			
		try {
			if(this.objDef.isDisposed()) {
				updateObjectDefinition();
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);
			// Undo writes oldValue exactly as it was captured at construction; the current value
			// is never read back.
			BeanUtils.setProperty(this.objDef, this.property, this.oldValue);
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

	/**
	 * When the search finds nothing, the disposed definition stays in use and the write goes to
	 * it.
	 */
	private void updateObjectDefinition() {
		
		final IObjectDefinition newObjDef = this.base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(this.objDef);
		if(newObjDef != null) {
			this.objDef = newObjDef;
		}
		
	}
}
