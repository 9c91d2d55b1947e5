/*
 * Records the addition of a category or object definition to a library category so that it can be
 * undone and redone. The constructor stores the parent's path and child count, and for an added
 * category its own path and child count. When held references are disposed, undo and redo use
 * these values to find live replacements through the search utilities. Redo recreates the item by
 * name under the parent and stores the new instance in added, so the next undo removes that
 * instance. Both methods set the listener's undo/redo flag around the library change.
 */
package com.zalsania.netproxy.ui.UndoRedo.library;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddLibraryItemOperation extends AbstractOperation {
	private IUndoRedoListener base;
	private ICategory parentCategory;
	private String parentCategoryPath;
	private int parentCategoryLength;
	private Object added;
	private String path;
	private int length;

	public AddLibraryItemOperation(String label, IUndoContext undoContext, IUndoRedoListener base, ICategory parentCategory,
			Object added) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.parentCategory = parentCategory;
		this.added = added;

		parentCategoryPath = this.parentCategory.getPath();
		// The child count is read once, here; redo subtracts one from it and undo uses it
		// unchanged as the search key for a disposed parent.
		parentCategoryLength = this.parentCategory.getChildren().length;

		if (this.added instanceof ICategory) {
			path = ((ICategory) this.added).getPath();
			length = ((ICategory) this.added).getChildren().length;
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Does no work and only reports OK; the library change itself is made by redo and undo.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (parentCategory.isDisposed()) {
				// An undo has already taken the added item out, so the parent now holds one child
				// fewer than recorded and the key is the recorded count minus one.
				parentCategory = updateCategory(parentCategory, parentCategoryPath, parentCategoryLength - 1);
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			if (added instanceof ICategory) {
				ICategory category = (ICategory) added;
				// Only the name is reused, so the category comes back without children, and added
				// now refers to the new instance for the next undo.
				added = base.getUndoRedoListeners().getNetProxyProject().getLibrary().createCategory(category.getName(), parentCategory);
			} else if (added instanceof IObjectDefinition) {
				IObjectDefinition object = (IObjectDefinition) added;
				// The object is recreated from its id and name alone, under the possibly replaced
				// parent.
				added = base.getUndoRedoListeners().getNetProxyProject().getLibrary().createObject(object.getId(), object.getName(),
						parentCategory);
			}
		} catch (RuntimeException e) {
			// Any runtime failure becomes a cancel status without logging, and the finally block
			// still clears the undo/redo flag.
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (parentCategory.isDisposed()) {
				// Before undo the parent still holds the added item, so the recorded count is used
				// unchanged.
				parentCategory = updateCategory(parentCategory, parentCategoryPath, parentCategoryLength);
			}

			if (added instanceof IObjectDefinition) {
				IObjectDefinition objDef = (IObjectDefinition) added;
				if (objDef.isDisposed()) {
					added = updateObjectDefinition(objDef);
				}
			} else if (added instanceof ICategory) {
				ICategory category = (ICategory) added;
				if (category.isDisposed()) {
					added = updateCategory(category, path, length);
				}
			}

			base.getUndoRedoListeners().setUndoRedo(true);
			// Added must be a library item here; a failed cast lands in the catch and yields
			// cancel.
			parentCategory.removeChild((ILibraryItem) added);
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Searches for a live category by path and child count; if nothing matches, it returns the
	 * stale reference that was passed in and the caller goes on with it.
	 */
	private ICategory updateCategory(ICategory category, String path, int length) {
		ICategory newCategory = base.getUndoRedoListeners().getSearchUtils().searchCategory(path, length);

		if (newCategory != null)
			return newCategory;
		else
			return category;
	}

	/**
	 * Searches for a live counterpart of the given definition; if none is found, the disposed
	 * reference is returned unchanged.
	 */
	private IObjectDefinition updateObjectDefinition(IObjectDefinition objDef) {
		IObjectDefinition newObjDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(objDef);

		if (newObjDef != null)
			return newObjDef;
		else
			return objDef;
	}
}
