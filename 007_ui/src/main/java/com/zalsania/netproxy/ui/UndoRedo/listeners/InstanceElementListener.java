/*
 * Records an undo/redo operation when the value of an instance element changes, tagging it with
 * the model variant whose instances include that element's instance.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.ModifyInstanceValueOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class InstanceElementListener implements PropertyChangeListener, IUndoRedoListener {

	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static InstanceElementListener instance = null;
	
	public static InstanceElementListener getInstance() {
		if (instance == null) {
			instance = new InstanceElementListener();
		}
		
		return instance;
	}
	
	private InstanceElementListener() {
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		IInstanceElement instanceElement = (IInstanceElement)evt.getSource();
		
		// Other properties are ignored, and nothing is recorded while getUndoRedo() reports true.
		if (evt.getPropertyName().equals("value") && !undoRedoListeners.getUndoRedo()) {
			// A value change is recorded only when the object element has neither a count nor a
			// type set; a change to any other element leaves no undo entry.
			if (!instanceElement.getObjectElement().isSetCount() && !instanceElement.getObjectElement().isSetType()) {
				IModelVariant modelVariant = searchInModelVariants((IInstanceElement) evt.getSource());
				UndoRedoUtils.addUndoRedoOperation(
						new ModifyInstanceValueOperation(UndoRedoMessages.M_INST_ELEM_VAL,
								UndoRedoUtils.getUndoContext(), this, modelVariant,
								instanceElement, evt.getOldValue(), evt.getNewValue()));
			}
		}
	}
	
	/**
	 * Returns the first model variant, in project order, that holds an instance equal to the
	 * element's instance, or null when none does; a null result is passed to the operation
	 * unchanged.
	 */
	private IModelVariant searchInModelVariants(IInstanceElement instanceElement) {
		for (IModelVariant modelVariant : undoRedoListeners.getNetProxyProject().getAppModel().getModelVariants()) {
			for (IInstance inst : modelVariant.getInstances()) {
				if (instanceElement.getInstance().equals(inst)) {
					return modelVariant;
				}
			}
		}
		
		return null;
	}

}
