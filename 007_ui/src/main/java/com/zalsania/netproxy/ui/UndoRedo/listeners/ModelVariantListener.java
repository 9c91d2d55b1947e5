/*
 * Records undo/redo operations for model variant changes and keeps listeners registered on their
 * instances. On an instances change it diffs the old and new arrays, moves InstanceListener and
 * InstanceElementListener from removed instances and their elements to added ones, then records a
 * move, an add or a remove. For a remove it first walks every device model to collect the acyclic
 * mappings, OPC UA elements and MQTT configurations that refer to the removed instances. Each one
 * is stored with an index in an UndoRedoSaveItem tree handed to the operation. A name change
 * records a rename.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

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
import com.zalsania.netproxy.ui.UndoRedo.library.RemoveObjectDefinitionOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.AddInstancesOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.MoveInstanceOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveInstanceOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RenameModelVariant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.operations.IUndoableOperation;

public class ModelVariantListener implements PropertyChangeListener, IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static ModelVariantListener instance = null;
	
	public static ModelVariantListener getInstance() {
		if(instance == null) {
			instance = new ModelVariantListener();
		}
		return instance;
	}
	
	private ModelVariantListener() {
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("instances")) {
 	    	Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			
 	    	Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
 	    	Object[] added = ArrayComparer.getAdded(oldArray, newArray);			 
 	    	
 	    	// Listeners are refreshed before the undo flag is checked, so registration also
 	    	// changes while getUndoRedo() is true, when no operation is recorded.
 	    	refreshListeners(removed, added);
 	    	
	    	// Same instances in a different order: treated as a move
	    	if(oldArray.length == newArray.length && removed.length == 0 && added.length == 0 && !undoRedoListeners.getUndoRedo()) {
	    		UndoRedoUtils.addUndoRedoOperation(new MoveInstanceOperation(UndoRedoMessages.MOVE_INSTANCE, UndoRedoUtils.getUndoContext(), this, (IModelVariant) evt.getSource(), oldArray, newArray));
	    	} else if(added.length > 0 && !undoRedoListeners.getUndoRedo()) {
		    	UndoRedoUtils.addUndoRedoOperation(new AddInstancesOperation(UndoRedoMessages.ADD_INSTANCES, UndoRedoUtils.getUndoContext(), this, (IModelVariant) evt.getSource(), added));
		    } else if(removed.length > 0 && !undoRedoListeners.getUndoRedo()) {
		    	// The newest operation on the undo history is inspected. If it removed an object
		    	// definition equal to the object of the first removed instance, this change
		    	// records nothing. Only removed[0] is compared.
		    	IUndoableOperation lastOperation = UndoRedoUtils.getUndoOperation();
				// Skip instances removed together with their object definition
				if(lastOperation instanceof RemoveObjectDefinitionOperation) {
					if(((RemoveObjectDefinitionOperation) lastOperation).getRemoved().equals(((IInstance)removed[0]).getObject())) {
						return;
					}
				}
		    	
		    	// The tree of dependent device-model entries is built before the operation, which
		    	// also receives the full old array alongside the removed instances.
		    	UndoRedoSaveItem root = searchRemovedInstance(removed);
		    	
		    	UndoRedoUtils.addUndoRedoOperation(new RemoveInstanceOperation(UndoRedoMessages.RM_INSTANCE, UndoRedoUtils.getUndoContext(), this, (IModelVariant) evt.getSource(), oldArray, removed, root));
		    } 
 	    } else if(evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
 	    	// The rename stores the raw old and new values exactly as the event carries them.
 	    	UndoRedoUtils.addUndoRedoOperation(new RenameModelVariant(UndoRedoMessages.RENAME_MODEL_VARIANT, UndoRedoUtils.getUndoContext(), this, (IModelVariant) evt.getSource(), evt.getOldValue(), evt.getNewValue()));
 	    }
	}
	
	/**
	 * Each removed instance has its elements detached first and then the instance itself. Added
	 * instances get the same two listeners attached. The elements are read from each instance at
	 * the moment of the event.
	 */
	private void refreshListeners(Object[] removed, Object[] added) {
		for(Object o: removed) {
			IInstance instance = ((IInstance) o);
			
			for(IInstanceElement instanceElement: instance.getElements()) {
				instanceElement.removePropertyChangeListener(InstanceElementListener.getInstance());
			}
			instance.removePropertyChangeListener(InstanceListener.getInstance());
		}
		
		for(Object o: added) {
			IInstance instance = ((IInstance) o);
			
			for(IInstanceElement instanceElement: instance.getElements()) {
				instanceElement.addPropertyChangeListener(InstanceElementListener.getInstance());
			}
			instance.addPropertyChangeListener(InstanceListener.getInstance());
		}
	}

	private UndoRedoSaveItem searchRemovedInstance(Object[] instances) {
		// The root wraps null and only acts as a container; its children are the affected device
		// models.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		
		List<IInstance> instanceList = new ArrayList<IInstance>();
		for(Object object: instances) {
			instanceList.add((IInstance) object);
		}
		
		searchInDeviceModels(instanceList, root);
		return root;
	}

	private void searchInDeviceModels(List<IInstance> instanceList, UndoRedoSaveItem root) {
		for(IDeviceModel deviceModel: undoRedoListeners.getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			searchInDeviceModel(deviceModel, instanceList, root);
		}
	}

	private void searchInDeviceModel(IDeviceModel deviceModel, List<IInstance> instanceList, UndoRedoSaveItem root) {
		if(deviceModel.getAcyclicMessaging() != null) {
			// The mappings array is turned into a list so that indexOf can return a mapping's
			// position, the first entry equal to it.
			List<IAcyclicMapping> mappings = Arrays.asList(deviceModel.getAcyclicMessaging().getMappings());
			for(IAcyclicMapping acyclicMapping: mappings) {
				// A mapping refers to an instance either directly or through its element. The
				// direct reference is used when it is set.
				IInstance inst = acyclicMapping.getInstance() != null ? acyclicMapping.getInstance() : acyclicMapping.getElement().getInstance();
				if(instanceList.contains(inst)) {
					// The containsObject lookup adds each device model to root only once, even
					// when several of its entries match.
					UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
					if(deviceModelItem == null) {
						deviceModelItem = new UndoRedoSaveItem(deviceModel);
						root.addChild(deviceModelItem);
					}
					
					UndoRedoSaveItem mappingItem = new UndoRedoSaveItem(acyclicMapping);
					// The tree runs from root to the device model, to the mapping, to an index
					// item. For example, a mapping at position 2 of the array gets a child holding
					// 2.
					UndoRedoSaveItem indexItem = new UndoRedoSaveItem(mappings.indexOf(acyclicMapping));
					mappingItem.addChild(indexItem);
					deviceModelItem.addChild(mappingItem);
				}
			}
		}
		if(deviceModel.getOPCUAConfig() != null) {
			for(IOPCUAElement opcuaElement: deviceModel.getOPCUAConfig().getElements()) {
				if(instanceList.contains(opcuaElement.getInstance())) {
					UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
					if(deviceModelItem == null) {
						deviceModelItem = new UndoRedoSaveItem(deviceModel);
						root.addChild(deviceModelItem);
					}
					
					UndoRedoSaveItem opcuaElementItem = new UndoRedoSaveItem(opcuaElement);
					// For OPC UA elements the stored index is the referenced instance's own
					// getIndex(), not the element's position in the configuration.
					UndoRedoSaveItem indexItem = new UndoRedoSaveItem(opcuaElement.getInstance().getIndex());
					opcuaElementItem.addChild(indexItem);
					deviceModelItem.addChild(opcuaElementItem);
				}
			}
		}
		if(deviceModel.getMqttManager() != null) {
			for(IMQTTConnection imqttConnection: deviceModel.getMqttManager().getConnections()) {
				for(IMQTTConfiguration imqttConfiguration: imqttConnection.getConfigs()) {
					if(instanceList.contains(imqttConfiguration.getElement().getInstance())) {
						UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
						if(deviceModelItem == null) {
							deviceModelItem = new UndoRedoSaveItem(deviceModel);
							root.addChild(deviceModelItem);
						}
						
						// MQTT entries have one more level: the device model, then the connection,
						// then the configuration, then the index of the configuration's element
						// within its object definition.
						UndoRedoSaveItem mqttConnectionItem = root.containsObject(imqttConnection);
						if(mqttConnectionItem == null) {
							mqttConnectionItem = new UndoRedoSaveItem(imqttConnection);
							deviceModelItem.addChild(mqttConnectionItem);
						}
						
						UndoRedoSaveItem mqttConfigurationItem = new UndoRedoSaveItem(imqttConfiguration);
						UndoRedoSaveItem indexItem = new UndoRedoSaveItem(getElementIndex(imqttConfiguration.getElement()));
						mqttConfigurationItem.addChild(indexItem);
						mqttConnectionItem.addChild(mqttConfigurationItem);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the position of the element's object element in its object definition's element
	 * array, matched by equals, or -1 when it is absent. For example, elements [x, y, z] with
	 * object element y give 1.
	 */
	private int getElementIndex(IInstanceElement instanceElement) {
		IObjectElement objElement = instanceElement.getObjectElement();
		for(int i = 0; i < objElement.getObjectDefinition().getElements().length; i++) {
			IObjectElement element = objElement.getObjectDefinition().getElements()[i];
			if(objElement.equals(element)) {
				return i;
			}
		}
		return -1;
	}
}
