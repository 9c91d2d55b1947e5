/*
 * Builds the undo/redo step for adding instances to a model variant: undo removes them and redo
 * rebuilds them. The constructor records where each added instance sits in the variant's list.
 * Undo removes the instances at those positions and keeps them as templates. Redo rebuilds each
 * template through its object definition and the injected converter, then appends it. Both steps
 * first look up a disposed variant again by its saved name. They raise the listeners' undo/redo
 * flag around the change and clear it in a finally block.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class AddInstancesOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IModelVariant modelVariant;
	/**
	 * Templates for the next redo or the instances removed by the next undo; each undo and redo
	 * replaces this array with the objects it actually handled.
	 */
	private Object[] added;
	/**
	 * Positions in the variant's instance list that undo removes, set by indexOf in the
	 * constructor and by start + i in redo.
	 */
	private Integer[] index;
	/**
	 * Saved so a disposed variant can be found again by name.
	 */
	private String modelVariantName;
	
	/**
	 * Filled by the ContextInjectionFactory call in the constructor and used only when redo
	 * rebuilds instances.
	 */
	@Inject @Optional
	private IConverterFactory convertorFactory;
	
	public AddInstancesOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IModelVariant modelVariant, Object[] added) {
		super(label);
		// Injection runs before anything else so the converter factory is ready for the first
		// redo.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass())); 
		addContext(undoContext);
		this.base = base;
		this.modelVariant = modelVariant;
		this.added = added;
		
		this.modelVariantName = this.modelVariant.getName();
		// Positions come from the variant's current list, so the added objects are expected to be
		// in it already when the operation is built.
		List<IInstance> instances = Arrays.asList(this.modelVariant.getInstances());
		List<Integer> indexList = new ArrayList<>();
		for (Object instance : this.added) {
			indexList.add(instances.indexOf(instance));
		}
		this.index = indexList.toArray(new Integer[]{});
	}
		
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Does nothing; only undo and redo change the model.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (modelVariant.isDisposed()) updateModelVariant();
			
			List<IInstance> addedList = new ArrayList<>();
			base.getUndoRedoListeners().setUndoRedo(true);
			for (Object object : added) {
				// Builds a new instance from the stored template; a null result means no object
				// definition matched, and that template is dropped from the redo.
				IInstance newInstance = createInstance(((IInstance)object));
				if (newInstance != null) addedList.add(newInstance);
			}
			// The new instances become the objects the next undo works on.
			added = addedList.toArray();
			
			List<IInstance> list = new ArrayList<>(Arrays.asList(modelVariant.getInstances()));
			int start = list.size();
			list.addAll(addedList);
			index = new Integer[addedList.size()];
			// New instances always go at the end, e.g. with 3 existing instances and 2 rebuilt
			// ones, index becomes {3, 4}.
			for (int i = 0; i < index.length; i++) index[i] = start + i;
			modelVariant.setInstances(list.toArray(new IInstance[] {}));
		}
		catch (RuntimeException e) {
			// Any runtime failure reports cancel, and the finally block still clears the undo/redo
			// flag.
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
			if (modelVariant.isDisposed()) updateModelVariant();
			base.getUndoRedoListeners().setUndoRedo(true);
			
			List<IInstance> list = new ArrayList<>(Arrays.asList(modelVariant.getInstances()));
			List<IInstance> forRemove = new ArrayList<>();
			// Removal goes by the positions captured in the constructor or by the last redo, not by
			// identity. The list order must still match the order at that time.
			for (int e : index)
				forRemove.add(list.get(e));
			// Removed instances are kept so the next redo can rebuild them.
			added = forRemove.toArray();
			list.removeAll(forRemove);
			
			modelVariant.setInstances(list.toArray(new IInstance[] {}));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	private void updateModelVariant() {
		IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
		// If no variant with the saved name exists, the stale reference stays.
		if (newModelVariant != null) modelVariant = newModelVariant;
	}

	private IInstance createInstance(IInstance oldInstance) {
		// The definition is looked up from the old instance's object; without one the instance
		// can't be rebuilt.
		IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(oldInstance.getObject());
		if (objectDef == null) return null;
		
		InstanceConvertable instanceItems = new InstanceConvertable();
		instanceItems.setObject(objectDef);
		instanceItems.setName(oldInstance.getName());
		
		IInstanceElement[] oldInstanceElements = oldInstance.getElements();
		InstanceElementConvertable[] elementItems = new InstanceElementConvertable[oldInstanceElements.length];
		// Copies value, unit, min and max of each element in the same order, so the rebuilt
		// instance matches the old one element by element.
		for (int i = 0; i < oldInstanceElements.length; i++) {
			elementItems[i] = new InstanceElementConvertable();
			elementItems[i].setValue(oldInstanceElements[i].getValue());
			elementItems[i].setUnit(oldInstanceElements[i].getUnit());
			elementItems[i].setMin(oldInstanceElements[i].getMin());
			elementItems[i].setMax(oldInstanceElements[i].getMax());
		}
		instanceItems.setElements(elementItems);
		
		// The converter turns the filled holder into a real IInstance.
		ISimpleConverter<IInstanceConvertable, IInstance> converter = convertorFactory.createInstanceConverter();
		return converter.convert(instanceItems);
	}
	
	@Override
	public void dispose() {
		// The operation unregisters itself through UndoRedoUtils before the base class disposes
		// it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
}
