/*
 * Records undo/redo operations for edits to an object definition. propertyChange turns each name,
 * description, version, typename or labels change into a modify operation. For element changes it
 * diffs the old and new arrays to record a move, an add or a remove, and moves
 * ObjectElementListener onto added elements and off removed ones. Before a labels change or a
 * removal is recorded, the search helpers walk the project's model variants and device models and
 * build an UndoRedoSaveItem tree of what refers to the affected elements, which is passed to the
 * operation. While the shared UndoRedoListeners flag is set, no operation is recorded.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.AddObjectElementOperation;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.ModifyObjectDefinitionOperation;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.ModifyObjectLabelsOperation;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.MoveObjectElementOperation;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.RemoveObjectElementOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class ObjectDefinitionListener implements PropertyChangeListener, IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners;
	private static ObjectDefinitionListener instance = null;

	/**
	 * Creates the single listener on the first call and returns that one afterwards; every
	 * definition shares it, so it keeps no per-definition state.
	 */
	public static ObjectDefinitionListener getInstance() {
		if (instance == null) {
			instance = new ObjectDefinitionListener();
		}

		return instance;
	}

	private ObjectDefinitionListener() {
		super();
		// Caches the shared registry whose undo/redo flag and project are read by every method
		// below.
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Each simple property change becomes one ModifyObjectDefinitionOperation holding the
		// property name plus old and new values; the flag check keeps changes made while an undo
		// or redo replays from being recorded a second time.
		if (evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyObjectDefinitionOperation(UndoRedoMessages.M_OBJ_NAME, UndoRedoUtils.getUndoContext(),
							this, (IObjectDefinition)evt.getSource(), "name", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("description") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyObjectDefinitionOperation(UndoRedoMessages.M_OBJ_DICR, UndoRedoUtils.getUndoContext(),
							this, (IObjectDefinition)evt.getSource(), "description", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("version") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyObjectDefinitionOperation(UndoRedoMessages.M_OBJ_VERSION, UndoRedoUtils.getUndoContext(),
							this, (IObjectDefinition)evt.getSource(), "version", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("typename") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyObjectDefinitionOperation(UndoRedoMessages.M_OBJ_TYPE_NAME, UndoRedoUtils.getUndoContext(),
							this, (IObjectDefinition)evt.getSource(), "typename", evt.getOldValue(), evt.getNewValue()));
		} else if (evt.getPropertyName().equals("labels") && !undoRedoListeners.getUndoRedo()) {
			//Search for objects used by the modified object definition.
			UndoRedoSaveItem root = searchModifyLabels((IObjectDefinition)evt.getSource());
			
			// The tree of OPC UA and MQTT references to this definition's elements goes into the
			// operation together with the old and new labels.
			UndoRedoUtils.addUndoRedoOperation(
					new ModifyObjectLabelsOperation(UndoRedoMessages.M_OBJ_LABELS, UndoRedoUtils.getUndoContext(),
							this, (IObjectDefinition)evt.getSource(), "labels", evt.getOldValue(), evt.getNewValue(),
							root));
		} else if (evt.getPropertyName().equals("elements")) {
			// Unlike the other branches, this one runs even while the undo/redo flag is set, so
			// elements brought back or dropped by a replay still gain or lose
			// ObjectElementListener; only the recording steps below check the flag.
			Object[] oldArray = (Object[])evt.getOldValue();
			Object[] newArray = (Object[])evt.getNewValue();
			
			// removed and added are used below as the elements that left the definition and the
			// elements that joined it.
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);

			for (Object o : removed) {
				if (o instanceof AbstractBean) {
					((AbstractBean)o).removePropertyChangeListener(ObjectElementListener.getInstance());
				}
			}

			for (Object o : added) {
				if (o instanceof AbstractBean) {
					((AbstractBean)o).addPropertyChangeListener(ObjectElementListener.getInstance());
				}
			}
			
			// Same length with nothing added or removed means only the order changed, e.g. [a, b,
			// c] becoming [c, a, b], and this is recorded as a move holding both arrays; the
			// return stops it from also being handled as an add or remove.
			if ((oldArray.length == newArray.length) && (removed.length == 0) && (added.length == 0)) {
				if (!undoRedoListeners.getUndoRedo()) {
					UndoRedoUtils.addUndoRedoOperation(new MoveObjectElementOperation(UndoRedoMessages.MOVE_OBJ_ELEMENT,
							UndoRedoUtils.getUndoContext(), this, (IObjectDefinition)evt.getSource(), oldArray,
							newArray));
				}
				return;
			}
				
			// Because of this return, an event that both adds and removes elements records only
			// the add.
			if ((added.length > 0) && !undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation(new AddObjectElementOperation(UndoRedoMessages.ADD_OBJ_ELEMENT,
						UndoRedoUtils.getUndoContext(), this, (IObjectDefinition)evt.getSource(), added));
				return;
			}

			// Only the first removed element is searched for and recorded, together with the full
			// old array; the cast requires it to be an IObjectElement.
			if ((removed.length > 0) && !undoRedoListeners.getUndoRedo()) {
				//Search if the element to be removed is used by an instance.
				UndoRedoSaveItem root = searchRemovedElementInstances((IObjectElement)removed[0]);
				
				UndoRedoUtils.addUndoRedoOperation(new RemoveObjectElementOperation(UndoRedoMessages.RM_OBJ_ELEMENT,
						UndoRedoUtils.getUndoContext(), this, (IObjectDefinition)evt.getSource(),
						removed[0], oldArray, root));
			}
		}
	}
	
	//Search if the element to be removed is used by an instance.
	private UndoRedoSaveItem searchRemovedElementInstances(IObjectElement element) {
		// The root item wraps null and only serves as a container for the variant and device model
		// subtrees.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		
		searchInModelVariants(element, root);

		// size() reports the bits actually allocated, which is at least 64, so every role bit is
		// set, including roles 1 to 3 that searchInDeviceModel tests.
		BitSet searchRoles = new BitSet(4);
		searchRoles.set(0, searchRoles.size());

		List<IObjectElement> elements = new ArrayList<IObjectElement>();
		elements.add(element);

		//Search if the element is used by a device model
		searchInDeviceModels(elements, root, searchRoles);
		
		return root;
	}

	
	//Search for objects used by the modified object definition.
	private UndoRedoSaveItem searchModifyLabels(IObjectDefinition objectDefinition) {
		// Only roles 2 and 3 are set below, so acyclic mappings (role 1) are not searched for a
		// labels change.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);

		BitSet searchRoles = new BitSet(4);
		searchRoles.set(2);		//OPCUA Configuration
		searchRoles.set(3);		//MQTT Mapping

		List<IObjectElement> elements = new ArrayList<IObjectElement>();
		// All elements of the definition are searched in one pass, so a single tree covers all of
		// them.
		elements.addAll(Arrays.asList(objectDefinition.getElements()));

		//Search if the elements are used by a device model
		searchInDeviceModels(elements, root, searchRoles);
		
		return root;
	}

	/**
	 * Searches each model variant of the project's app model and adds its matches under root.
	 */
	private void searchInModelVariants(IObjectElement element, UndoRedoSaveItem root) {
		IModelVariant[] modelVariants = undoRedoListeners.getNetProxyProject().
				getAppModel().getModelVariants();
		
		for (IModelVariant modelVariant : modelVariants) {
			searchInModelVariant(modelVariant, element, root);
		}
	}
	
	private void searchInDeviceModels(List<IObjectElement> elements, UndoRedoSaveItem root,
			BitSet searchRoles) {
		// Every device model known to the project's device model manager is searched with the same
		// role mask.
		IDeviceModel[] deviceModels = undoRedoListeners.getNetProxyProject()
				.getDeviceModelManager().getDeviceModels();
		
		for (IDeviceModel deviceModel : deviceModels) {
			searchInDeviceModel(deviceModel, elements, root, searchRoles);
		}
	}

	/**
	 * Builds root -> variant -> instance -> instance element for each instance of the element's
	 * definition that holds an element for it; containsObject lets the variant node be reused, so
	 * a variant appears once even when several of its instances match.
	 */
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
					UndoRedoSaveItem instanceElementItem = new UndoRedoSaveItem(instanceElement);
					
					instanceItem.addChild(instanceElementItem);
					variantItem.addChild(instanceItem);
				}
			}
		}
	}

	/**
	 * Returns the first instance element bound to the given object element, or null if there is
	 * none.
	 */
	private IInstanceElement searchInInstance(IInstance instance, IObjectElement element) {
		for (IInstanceElement instanceElement : instance.getElements()) {
			if (instanceElement.getObjectElement().equals(element)) {
				return instanceElement;
			}
		}
		
		return null;
	}

	/**
	 * Each enabled role adds device model -> referring item -> index nodes, and the device model
	 * node is created only on its first match; the index child records where the item sits.
	 */
	private void searchInDeviceModel(IDeviceModel deviceModel, List<IObjectElement> elements,
			UndoRedoSaveItem root, BitSet searchRoles) {
		//Search in the list of acyclic mappings.
		if ((deviceModel.getAcyclicMessaging() != null) && searchRoles.get(1)) {
			// The stored index is the mapping's position in this list; indexOf returns the first
			// equal entry.
			List<IAcyclicMapping> mappings = Arrays.asList(deviceModel.getAcyclicMessaging().getMappings());
			
			for (IAcyclicMapping acyclicMapping : mappings) {
				// Mappings with no element are skipped before their object element is read.
				if ((acyclicMapping.getElement() != null)
						&& elements.contains(acyclicMapping.getElement().getObjectElement())) {
					UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
					
					if (deviceModelItem == null) {
						deviceModelItem = new UndoRedoSaveItem(deviceModel);
						root.addChild(deviceModelItem);
					}
					
					UndoRedoSaveItem mappingItem = new UndoRedoSaveItem(acyclicMapping);
					UndoRedoSaveItem indexItem = new UndoRedoSaveItem(mappings.indexOf(acyclicMapping));
					mappingItem.addChild(indexItem);
					deviceModelItem.addChild(mappingItem);
				}
			}
		}

		//Search in the list of OPCUA elements
		if ((deviceModel.getOPCUAConfig() != null) && searchRoles.get(2)) {
			for (IOPCUAElement opcuaElement : deviceModel.getOPCUAConfig().getElements()) {
				if (elements.contains(opcuaElement.getInstance())) {
					UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
					
					if (deviceModelItem == null) {
						deviceModelItem = new UndoRedoSaveItem(deviceModel);
						root.addChild(deviceModelItem);
					}
					
					UndoRedoSaveItem opcuaElementItem = new UndoRedoSaveItem(opcuaElement);
					// For OPC UA the index comes from the matched instance, not from a position in
					// the element list.
					UndoRedoSaveItem indexItem = new UndoRedoSaveItem(opcuaElement.getInstance().getIndex());
					opcuaElementItem.addChild(indexItem);
					deviceModelItem.addChild(opcuaElementItem);
				}
			}
		}

		//Search in the list of MQTT elements
		if ((deviceModel.getMqttManager() != null) && searchRoles.get(3)) {
			for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
				for (IMQTTConfiguration mqttConfiguration : connection.getConfigs()) {
					// MQTT adds a connection level, device model -> connection -> configuration ->
					// index, where the index is the element's position within its object
					// definition.
					if (elements.contains(mqttConfiguration.getElement().getObjectElement())) {
						UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
						
						if (deviceModelItem == null) {
							deviceModelItem = new UndoRedoSaveItem(deviceModel);
							root.addChild(deviceModelItem);
						}
						
						UndoRedoSaveItem mqttConnectionItem = root.containsObject(connection);
						if (mqttConnectionItem == null) {
							mqttConnectionItem = new UndoRedoSaveItem(connection);
							deviceModelItem.addChild(mqttConnectionItem);
						}
						
						UndoRedoSaveItem mqttConfigurationItem = new UndoRedoSaveItem(mqttConfiguration);
						UndoRedoSaveItem indexItem = new UndoRedoSaveItem(getElementIndex(mqttConfiguration.getElement()));
						mqttConfigurationItem.addChild(indexItem);
						mqttConnectionItem.addChild(mqttConfigurationItem);
					}
				}
			}
		}
	}

	/**
	 * Scans the definition's element array for the element behind the instance element and returns
	 * its position, e.g. 2 for the third element, or -1 if it is not there.
	 */
	private int getElementIndex(IInstanceElement instanceElement) {
		IObjectElement objElement = instanceElement.getObjectElement();
		
		for (int i = 0; i < objElement.getObjectDefinition().getElements().length; i++) {
			IObjectElement element = objElement.getObjectDefinition().getElements()[i];
			
			if (objElement.equals(element)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Exposes the shared registry to operations that receive this listener.
	 */
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
