/*
 * Makes a category rename undoable: redo sets the new name and undo sets the old one, both stored
 * as Object and cast to String. If the category has been disposed, it is first found again through
 * the search utilities, using the path it carries before the step and the child count recorded at
 * construction.
 */
package com.zalsania.netproxy.ui.UndoRedo.library;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RenameCategoryOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private ICategory category;	
	private String categoryNewPath;
	private String categoryOldPath;
	private int categoryLength;
	
	private Object oldValue;
	private Object newValue;
	

	public RenameCategoryOperation(String label, IUndoContext undoContext, IUndoRedoListener base, ICategory category, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.category = category;
		this.oldValue = oldValue;
		this.newValue = newValue;

		// The current path is stored as the new path. The old path is built by replacing
		// everything from the last occurrence of the current name to the end of the path with
		// oldValue. For path Root/Sensors, name Sensors and old value Probes, this gives
		// Root/Probes.
		categoryLength = this.category.getChildren().length;
		categoryNewPath =  this.category.getPath();
		StringBuilder sb = new StringBuilder(categoryNewPath);
		int oldIndex = sb.lastIndexOf(this.category.getName());
		categoryOldPath = sb.replace(oldIndex, categoryNewPath.length(), (String) this.oldValue).toString();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try{
			// Before redo the category carries its old name, so a disposed one is looked up by the
			// old path.
			if(category.isDisposed())
				updateCategory(categoryOldPath);
			base.getUndoRedoListeners().setUndoRedo(true);
			
			category.setName((String)newValue);
		} catch (RuntimeException e) {
			// Failures are returned as CANCEL_STATUS without logging; finally still clears the
			// undo/redo flag.
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try{
			// Before undo the category carries its new name, so the new path is used.
			if(category.isDisposed())
				updateCategory(categoryNewPath);
			base.getUndoRedoListeners().setUndoRedo(true);
			
			category.setName((String)oldValue);
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	private void updateCategory(String path) {
		// A null search result keeps the existing reference.
		ICategory newCategory = base.getUndoRedoListeners().getSearchUtils().searchCategory(path, categoryLength);
		if(newCategory != null)
			category = newCategory;
	}

}
