/*
 * Keeps elements added to an object definition undoable by tracking both the element objects and
 * their positions in the definition's element array. The constructor records the positions once.
 * Undo pulls out the elements at those positions. Redo builds converted copies through the
 * injected converter factory, appends them and re-reads their positions. Undo and redo each
 * rewrite added and index, so they must alternate, starting with undo.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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

/**
 * Undoable addition of elements to an object definition. The elements are already added when this
 * is created; undo removes them by remembered position and redo adds fresh copies at the end and
 * remembers their positions.
 */
public class AddObjectElementOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IObjectDefinition objDef;
	
	/**
	 * These arrays run in parallel: added[i] is the element last placed at index[i] of the
	 * definition's element array.
	 */
	private Object[] added;
	private Integer[] index;
	
	/**
	 * This field is filled by the injection in the constructor and used in createElement. If it is
	 * null, createElement throws, and redo catches that and returns CANCEL_STATUS.
	 */
	@Inject @Optional
	private IConverterFactory convertorFactory;
	
	
	public AddObjectElementOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base, final IObjectDefinition objDef, 
			final Object[] added) {
		super(label);
		// Injection runs first so that convertorFactory is set from the bundle's Eclipse context
		// before any redo can need it.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		
		addContext(undoContext);
		
		this.base = base;
		this.objDef = objDef;
		this.added = added;
		
		// remember the positions of the added elements so undo can find them again
		final List<IObjectElement> elements = Arrays.asList(this.objDef.getElements());
		final List<Integer> indexList = new ArrayList<Integer>();
		
		for(Object addedItem : this.added) {
			
			// indexOf gives -1 for an element that is not in the definition; undo then throws on
			// list.get(-1), catches it and returns CANCEL_STATUS.
			indexList.add(elements.indexOf(addedItem));
		}
		
		this.index = indexList.toArray(new Integer[0]);
		
	}
	
	
	
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		try {
			if(this.objDef.isDisposed()) {
				updateObjectDefinition();
			}
		
			// The LinkedHashSet keeps the current order and appends the new copies at the end. A
			// copy equal to an element already present is not added a second time.
			Set<IObjectElement> set = new LinkedHashSet<IObjectElement>(Arrays.asList(this.objDef.getElements()));
			final List<IObjectElement> addedList = new ArrayList<IObjectElement>();
			
			base.getUndoRedoListeners().setUndoRedo(true);
			
			for(final Object element : this.added) {
				final IObjectElement newElement = createElement((IObjectElement) element);
				addedList.add(newElement);
				set.add(newElement);
			}
			// From here on, added holds the new copies, which the next undo will locate by index.
			this.added = addedList.toArray();
			
			this.objDef.setElements(set.toArray(new IObjectElement[set.size()]));
			
			// The copies sit at the end, so undo must find them at their new positions.
			final List<IObjectElement> elements = Arrays.asList(this.objDef.getElements());
			for(int i = 0; i < this.added.length; i++) {
				// Example: if two copies are appended to a definition of three elements, their
				// positions become 3 and 4.
				this.index[i] = elements.indexOf(this.added[i]);
			}
				
		} catch(RuntimeException ex) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		try {
			if(this.objDef.isDisposed()) {
				updateObjectDefinition();
			}
			
			// Elements are collected before anything is removed so that every position refers to
			// the array as it was. Removing them one at a time would shift the later positions:
			// with positions 3 and 4 in a five-element array, taking out position 3 first would
			// move the element at 4 down to 3.
			final List<IObjectElement> list = new ArrayList<IObjectElement>(Arrays.asList(this.objDef.getElements()));
			final List<IObjectElement> forRemove = new ArrayList<IObjectElement>();
			
			for(int idx : this.index) {
				
				forRemove.add(list.get(idx));
			}
			
			// The removed elements become the templates that the next redo copies.
			this.added = forRemove.toArray();
			
			// removeAll drops every entry equal to a collected element, not only the entry at each
			// remembered position.
			list.removeAll(forRemove);
			base.getUndoRedoListeners().setUndoRedo(true);
			
			this.objDef.setElements(list.toArray(new IObjectElement[list.size()]));
			
				
		} catch(RuntimeException ex) {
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

	private void updateObjectDefinition() {
		
		final IObjectDefinition newObjDef = this.base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(this.objDef);
		if(newObjDef != null) {
			this.objDef = newObjDef;
		}
		
	}

	/**
	 * Builds a fresh element bound to the current definition, carrying over the old element's
	 * fields. It then turns that element into an IObjectElement with the factory's converter, so
	 * redo never reinserts the removed instance itself.
	 */
	private IObjectElement createElement(final IObjectElement oldElement) {
		
		if(this.objDef.isDisposed()) {
			updateObjectDefinition();
		}
		
		final ObjectElementConvertable elementItem = new ObjectElementConvertable();
		elementItem.setObjectDefinition(this.objDef);
		elementItem.setName(oldElement.getName());
		elementItem.setVariableName(oldElement.getVariableName());
		elementItem.setDescription(oldElement.getDescription());
		elementItem.setType(oldElement.getType());
		elementItem.setCount(oldElement.getCount());
		elementItem.setAttributes(oldElement.getAttributes());
		elementItem.setDefaultValue(oldElement.getDefaultValue());
			
		final ISimpleConverter<IObjectElementConvertable, IObjectElement> converter = this.convertorFactory.createObjectElementConverter();
		return converter.convert(elementItem);
	}
}
