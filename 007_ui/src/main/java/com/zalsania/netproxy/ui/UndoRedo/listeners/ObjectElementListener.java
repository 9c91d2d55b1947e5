/*
 * Records undo/redo operations for edits to a single object element. Name, variable name and
 * description changes each become one ModifyObjectElementOperation. For an element whose count or
 * type is set, defaultValue and attributes events record nothing; they stage the old default, the
 * old attributes and a tree of overriding instance values in fields. The next type or count event
 * attaches that staged data to its operation and clears it. This relies on the events arriving in
 * that order, and because one instance serves every element, all elements share the staged fields.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.ModifyObjectElementOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ObjectElementListener implements PropertyChangeListener, IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners;
	/**
	 * Staged by a defaultValue event and taken by the next type or count event.
	 */
	private Object oldElementDefValue;
	private Object oldElementAttributes;
	/**
	 * Tree of overridden instance values captured before a type or count change; the attributes
	 * branch appends to it, so a defaultValue event must have set it first.
	 */
	private UndoRedoSaveItem oldElements;
	private static ObjectElementListener instance = null;

	public static ObjectElementListener getInstance() {
		if (instance == null) {
			instance = new ObjectElementListener();
		}

		return instance;
	}

	private ObjectElementListener() {
		super();
		this.oldElementDefValue = null;
		this.oldElementAttributes = null;
		this.oldElements = null;
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any other source are ignored, which makes the cast below hold.
		if (!(evt.getSource() instanceof IObjectElement)) {
			return;
		}
		
		IObjectElement element = (IObjectElement)evt.getSource();
		
		if (evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_NAME, UndoRedoUtils.getUndoContext(),
							this, element, "name", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("variableName") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_VAR_NAME, UndoRedoUtils.getUndoContext(),
							this, element, "variableName", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("type") && !undoRedoListeners.getUndoRedo()) {
			// Type and count operations carry whatever was staged, which is null when no
			// defaultValue event came before them.
			ModifyObjectElementOperation operation = new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_TYPE,
						UndoRedoUtils.getUndoContext(), this, element, "type", evt.getOldValue(), evt.getNewValue());
			operation.setElementDefValue(oldElementDefValue);
			operation.setElementAttributes(oldElementAttributes);
			operation.setOldElements(oldElements);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
			// Clearing after recording keeps staged data from being attached to a later, unrelated
			// type or count change.
			oldElements = null;
			oldElementDefValue = null;
			oldElementAttributes = null;
		} else if (evt.getPropertyName().equals("count") && !undoRedoListeners.getUndoRedo()) {
			ModifyObjectElementOperation operation = new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_COUNT,
						UndoRedoUtils.getUndoContext(), this, element, "count", evt.getOldValue(), evt.getNewValue());
			operation.setElementDefValue(oldElementDefValue);
			operation.setElementAttributes(oldElementAttributes);
			operation.setOldElements(oldElements);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
			oldElements = null;
			oldElementDefValue = null;
			oldElementAttributes = null;
		} else if (evt.getPropertyName().equals("defaultValue") && !undoRedoListeners.getUndoRedo()) {
			// With count or type set, the old default and the overriding values are staged for the
			// coming type or count event rather than recorded as a separate operation.
			if (element.isSetCount() || element.isSetType()) {
				oldElements = searchRemovedElementInstances(element);
				oldElementDefValue = evt.getOldValue();
			} else {
				UndoRedoUtils.addUndoRedoOperation(new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_DEF_VALUE, UndoRedoUtils.getUndoContext(),
						this, element, "defaultValue", evt.getOldValue(), evt.getNewValue()));
			}
		} else if (evt.getPropertyName().equals("attributes") && !undoRedoListeners.getUndoRedo()) {
			if (element.isSetCount() || element.isSetType()) {
				UndoRedoSaveItem root = searchModifyElementAttributes(element);
				
				// The children are appended to the tree staged by the preceding defaultValue
				// event.
				for (UndoRedoSaveItem child : root.getChildrens()) {
					oldElements.addChild(child);
				}
				
				oldElementAttributes = evt.getOldValue();
			} else {
				// With no count or type set, the attribute edit is recorded right away together
				// with its search tree.
				UndoRedoSaveItem root = searchModifyElementAttributes(element);
				ModifyObjectElementOperation operation = new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_ATT, UndoRedoUtils.getUndoContext(),
						this, element, "attributes", evt.getOldValue(), evt.getNewValue());
				operation.setOldElements(root);
				
				UndoRedoUtils.addUndoRedoOperation(operation);
			}
		} else if (evt.getPropertyName().equals("description") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(new ModifyObjectElementOperation(UndoRedoMessages.M_OBJ_ELEM_DESC, UndoRedoUtils.getUndoContext(),
					this, element, "description", evt.getOldValue(), evt.getNewValue()));
		}
	}
	
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

	//Search if the element to be removed is used by an instance.
	private UndoRedoSaveItem searchRemovedElementInstances(IObjectElement element) {
		// Collects, per model variant, the instances that override this element and keeps their
		// current values.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		
		for (IModelVariant modelVariant : undoRedoListeners.getNetProxyProject().
				getAppModel().getModelVariants()) {
			searchInModelVariant(modelVariant, element, root);
		}
		
		return root;
	}

	private UndoRedoSaveItem searchModifyElementAttributes(IObjectElement element) {
		return new UndoRedoSaveItem(null);
	}

	private void searchInModelVariant(IModelVariant variant, IObjectElement element,
			UndoRedoSaveItem root) {
		for (IInstance instance : variant.getInstances()) {
			if (instance.getObject().equals(element.getObjectDefinition())) {
				IInstanceElement instanceElement = searchInInstance(instance, element);
				
				if (instanceElement != null) {
					UndoRedoSaveItem variantItem = root.containsObject(variant);
					
					if (variantItem == null) {
						variantItem = new UndoRedoSaveItem(variant);
						root.addChild(variantItem);
					}
					
					UndoRedoSaveItem instanceItem = new UndoRedoSaveItem(instance);
					// The child holds the instance element's value rather than the element,
					// keeping the value as it was before the change.
					UndoRedoSaveItem instanceElementValue = new UndoRedoSaveItem(instanceElement.getValue());
					
					instanceItem.addChild(instanceElementValue);
					variantItem.addChild(instanceItem);
				}
			}
		}
	}

	/**
	 * Only overridden instance elements match; an element still using the default is never
	 * returned.
	 */
	private IInstanceElement searchInInstance(IInstance instance, IObjectElement element) {
		for (IInstanceElement instanceElement : instance.getElements()) {
			if (instanceElement.getObjectElement().equals(element) &&
					instanceElement.getOverriden()) {
				return instanceElement;
			}
		}
		
		return null;
	}	
}
