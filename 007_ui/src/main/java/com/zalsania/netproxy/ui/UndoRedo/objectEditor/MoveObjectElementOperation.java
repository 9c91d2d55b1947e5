/*
 * Records a reordering of an object definition's element array for undo and redo. The constructor
 * maps each position in the old array to the position of the same element in the new array and
 * back. For example, old [A,B,C] and new [C,A,B] give oldToNew {0→1, 1→2, 2→0} and newToOld {0→2,
 * 1→0, 2→1}. redo and undo first replace disposed entries through checkArray, then set the
 * matching array on the definition with the undo/redo flag raised.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MoveObjectElementOperation extends AbstractOperation
{
	private IUndoRedoListener base;

	private IObjectDefinition objDef;
	private Object[] oldValue;
	private Object[] newValue;

	private Map<Integer, Integer> newToOldIndex = new HashMap<>();
	private Map<Integer, Integer> oldToNewIndex = new HashMap<>();

	public MoveObjectElementOperation(String label, IUndoContext context, IUndoRedoListener base, IObjectDefinition objDef, Object[] oldValue, Object[] newValue)
	{
		super(label);
		this.addContext(context);
		this.base = base;

		this.objDef = objDef;
		this.oldValue = oldValue;
		this.newValue = newValue;

		List<Object> elements = Arrays.asList(this.newValue);

		for( int i = 0; i < this.oldValue.length; i++ )
		{
			// indexOf compares with equals. An element absent from the new array is recorded under
			// index -1, and duplicates all map to the first occurrence.
			int newIndex = elements.indexOf(this.oldValue[i]);

			this.newToOldIndex.put(newIndex, i);
			this.oldToNewIndex.put(i, newIndex);
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// checkArray rewrites newValue in place, so later redos reuse the repaired entries.
		checkArray(newValue, newToOldIndex);

		try
		{
			base.getUndoRedoListeners().setUndoRedo(true);
			// The stored array's runtime type must be IObjectElement[]; otherwise this cast
			// throws.
			objDef.setElements((IObjectElement[]) newValue);
		} finally
		{
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// oldToNewIndex is used here because the live definition currently holds the new ordering.
		checkArray(oldValue, oldToNewIndex);

		try
		{
			base.getUndoRedoListeners().setUndoRedo(true);
			objDef.setElements((IObjectElement[]) oldValue);
		} finally
		{
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose()
	{
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	/**
	 * Replaces each disposed entry of arr with the element the live definition holds at that
	 * entry's position in the other ordering. This works because redo runs while the definition
	 * holds the old order and undo while it holds the new one. The definition itself is first
	 * swapped for a live one if it is disposed and a replacement is found.
	 */
	private void checkArray(Object[] arr, Map<Integer, Integer> mapIndex)
	{
		if( objDef.isDisposed() )
		{
			IObjectDefinition newObjDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(objDef);

			if( newObjDef != null )
				objDef = newObjDef;
		}

		for( int i = 0; i < arr.length; i++ )
		{
			IObjectElement element = (IObjectElement) arr[i];

			if( element.isDisposed() )
				arr[i] = objDef.getElements()[mapIndex.get(i)];
		}
	}
}
