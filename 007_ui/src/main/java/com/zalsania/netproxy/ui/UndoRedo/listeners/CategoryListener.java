/*
 * Records undo/redo operations for the library's category tree and keeps listeners attached
 * throughout that tree. A name change on a category yields a rename operation. A children change
 * is diffed: listeners are moved off removed items and onto added ones at every depth, and then an
 * add or remove operation is queued unless getUndoRedo() reports true. Before a removal is
 * recorded, the code gathers every reference to the removed object definition, or to any
 * definition nested in a removed category, into an UndoRedoSaveItem tree for the operation. This
 * covers model variant instances, acyclic mappings, OPC UA elements and MQTT configurations.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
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
import com.zalsania.netproxy.ui.UndoRedo.library.AddLibraryItemOperation;
import com.zalsania.netproxy.ui.UndoRedo.library.RemoveCategoryOperation;
import com.zalsania.netproxy.ui.UndoRedo.library.RemoveObjectDefinitionOperation;
import com.zalsania.netproxy.ui.UndoRedo.library.RenameCategoryOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

public class CategoryListener implements PropertyChangeListener, IUndoRedoListener {

	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static CategoryListener instance = null;
	
	/**
	 * Created on the first call and reused afterwards; this same instance is what
	 * addCategoryListeners and removeCategoryListeners attach to and detach from each category.
	 */
	public static CategoryListener getInstance() {
		if (instance == null) {
			instance = new CategoryListener();
		}
		
		return instance;
	}
	
	private CategoryListener() {
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Records both the old and new names from the event, and is skipped while getUndoRedo() is
		// true.
		if (evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
			UndoRedoUtils.addUndoRedoOperation(
					new RenameCategoryOperation(UndoRedoMessages.RENAME_CATEGORY,
							UndoRedoUtils.getUndoContext(), this, (ICategory)evt.getSource(),
							evt.getOldValue(), evt.getNewValue()));
		}
		//elements
		else if (evt.getPropertyName().equals("children")) {
			Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			// ArrayComparer splits the old and new child arrays into removed and added items; the
			// listener refresh below runs even during an undo or redo.
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			
			//refresh listeners
			refreshListeners(removed, added);
			
			//add new UndoOperation
			if (added.length > 0 && !undoRedoListeners.getUndoRedo()) {
				// The label depends only on the first added item: a category gets ADD_CATEGORY and
				// anything else gets ADD_OBJECT. Only added[0] is recorded, and an add in the same
				// event takes precedence over a removal.
				String label = (added[0] instanceof ICategory
						? UndoRedoMessages.ADD_CATEGORY : UndoRedoMessages.ADD_OBJECT);
				UndoRedoUtils.addUndoRedoOperation(
						new AddLibraryItemOperation(label, UndoRedoUtils.getUndoContext(),
							this, (ICategory)evt.getSource(), added[0]));
			}
			else if (removed.length > 0 && !undoRedoListeners.getUndoRedo()) {
				// A removed item that is neither an object definition nor a category records no
				// operation, and refreshListeners leaves its listeners untouched as well.
				if (removed[0] instanceof IObjectDefinition) {
					UndoRedoSaveItem root = searchRemovedObjectDefinition((IObjectDefinition)removed[0]);
					UndoRedoUtils.addUndoRedoOperation(
							new RemoveObjectDefinitionOperation(UndoRedoMessages.RM_OBJECT, UndoRedoUtils.getUndoContext(),
								this, (ICategory)evt.getSource(), (IObjectDefinition)removed[0], root));
				}
				else if (removed[0] instanceof ICategory) {
					// For a category, the search covers every object definition at any depth below
					// it.
					UndoRedoSaveItem root = searchRemovedCategory((ICategory)removed[0]);
					UndoRedoUtils.addUndoRedoOperation(
							new RemoveCategoryOperation(UndoRedoMessages.RM_CATEGORY, UndoRedoUtils.getUndoContext(),
								this, (ICategory)evt.getSource(), (ICategory)removed[0], root));
				}
			}
		}
	}
	
	/**
	 * Remove and add new listeners to the added/removed ILibraryItems.
	 * @param removed
	 * @param added
	 */
	private void refreshListeners(Object[] removed, Object[] added) {		
		//remove
		for (Object o : removed) {
			// Items of any other type are ignored in both loops.
			if (o instanceof ICategory) {
				removeCategoryListeners((ICategory)o);
			}
			else if (o instanceof IObjectDefinition) {
				removeObjectDefinitionListener((IObjectDefinition)o);
			}
		}
		
		//add
		for (Object o : added) {
			if (o instanceof ICategory) {
				addCategoryListeners((ICategory)o);
			}
			else if (o instanceof IObjectDefinition) {
				addObjectDefinitionListener((IObjectDefinition)o);
			}
		}
	}
	
	/**
	 * add listeners to all ILibraryItems
	 * @param category
	 */
	private void addCategoryListeners(ICategory category) {
		// Recurses depth-first, so every nested category gets this listener and every object
		// definition at any depth gets its own listeners; the category itself is registered last.
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				IObjectDefinition object = (IObjectDefinition) item;
				addObjectDefinitionListener(object);
			}
			else if (item instanceof ICategory) {
				addCategoryListeners((ICategory) item);
			}
		}
		category.addPropertyChangeListener(this);
	}
	
	/**
	 * Add listeners to the IObjectDefinitions and its IObjectElements 
	 * @param objectDef
	 */
	private void addObjectDefinitionListener(IObjectDefinition objectDef) {
		// Each element gets the ObjectElementListener singleton and the definition gets
		// ObjectDefinitionListener; removeObjectDefinitionListener detaches the same pair.
		for (IObjectElement element : objectDef.getElements()) {
			element.addPropertyChangeListener(ObjectElementListener.getInstance());
		}
		objectDef.addPropertyChangeListener(ObjectDefinitionListener.getInstance());
	}
	
	/**
	 * remove listeners of all ILibraryItems
	 * @param category
	 */
	private void removeCategoryListeners(ICategory category) {
		// Walks the same subtree as addCategoryListeners and detaches the same listeners in the
		// same order.
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				IObjectDefinition object = (IObjectDefinition) item;
				removeObjectDefinitionListener(object);
			}
			else if (item instanceof ICategory) {
				removeCategoryListeners((ICategory) item);
			}
		}
		category.removePropertyChangeListener(this);
	}
	
	/**
	 * Remove listeners of the IObjectDefinitions and its IObjectElements 
	 * @param objectDef
	 */
	private void removeObjectDefinitionListener(IObjectDefinition objectDef) {
		for (IObjectElement element : objectDef.getElements()) {
			element.removePropertyChangeListener(ObjectElementListener.getInstance());
		}
		objectDef.removePropertyChangeListener(ObjectDefinitionListener.getInstance());
	}
	
	/**
	 * Search ObjectDefinitions in IModelVariants and IDeviceModels.
	 * @param objDef
	 * @return
	 */
	private UndoRedoSaveItem searchRemovedObjectDefinition(IObjectDefinition objDef) {
		// The root holds no object; model variant nodes are added first, then device model nodes,
		// both as direct children.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		searchInModelVariants(objDef, root);
		searchInDeviceModels(objDef, root);
		
		return root;
	}
	
	private UndoRedoSaveItem searchRemovedCategory(ICategory category) {
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		searchCategory(category, root);
		
		return root;
	}
	
	private void searchCategory(ICategory category, UndoRedoSaveItem root) {
		// Every definition found shares one root, so a model variant or device model that uses
		// several of them is found again through containsObject and appears once.
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				searchInModelVariants((IObjectDefinition) item, root);
				searchInDeviceModels((IObjectDefinition) item, root);
			}
			else if (item instanceof ICategory) {
				searchCategory((ICategory) item, root);
			}
		}
	}
	
	private void searchInModelVariants(IObjectDefinition objDef, UndoRedoSaveItem root) {
		for (IModelVariant modelVariant : undoRedoListeners.getNetProxyProject().getAppModel().getModelVariants()) {
			searchInModelVariant(modelVariant, objDef, root);
		}
	}
	
	private void searchInModelVariant(IModelVariant variant, IObjectDefinition objDef, UndoRedoSaveItem root) {
		// The array is wrapped in a list so that indexOf can give the position of each matching
		// instance within the variant.
		List<IInstance> instances = Arrays.asList(variant.getInstances());
		for (IInstance instance : instances) {
			if (instance.getObject().equals(objDef)) {
				// Reuses the variant node if an earlier match, in this call or for another
				// definition, already added it. Example: with instances [a, b, c], where b and c
				// use objDef, the result is one variant node with children b (index 1) and c
				// (index 2).
				UndoRedoSaveItem variantItem = root.containsObject(variant);
				if (variantItem == null) {
					variantItem = new UndoRedoSaveItem(variant);
					root.addChild(variantItem);
				}
				
				UndoRedoSaveItem instanceItem = new UndoRedoSaveItem(instance);
				UndoRedoSaveItem indexItem = new UndoRedoSaveItem(instances.indexOf(instance));
				instanceItem.addChild(indexItem);
				variantItem.addChild(instanceItem);
			}
		}
	}
	
	private void searchInDeviceModels(IObjectDefinition objDef, UndoRedoSaveItem root) {
		for (IDeviceModel deviceModel : undoRedoListeners.getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			searchInDeviceModel(deviceModel, objDef, root);
		}
	}
	
	private void searchInDeviceModel(IDeviceModel deviceModel, IObjectDefinition objDef, UndoRedoSaveItem root) {
		//acyclic mappings
		if (deviceModel.getAcyclicMessaging() != null) {
			List<IAcyclicMapping> mappings = Arrays.asList(deviceModel.getAcyclicMessaging().getMappings());
			for (IAcyclicMapping acyclicMapping : mappings) {
				// A mapping reaches the definition through its instance, or, when that instance is
				// null, through its element's object element.
				IObjectDefinition objectDef = (acyclicMapping.getInstance() != null
						? acyclicMapping.getInstance().getObject()
						: acyclicMapping.getElement().getObjectElement().getObjectDefinition());
				// Each matching mapping is stored with its position in the mappings array, under a
				// device model node that is created once per device model.
				if (objDef.equals(objectDef)) {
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
		
		//opcua elements
		if (deviceModel.getOPCUAConfig() != null) {
			for (IOPCUAElement opcuaElement : deviceModel.getOPCUAConfig().getElements()) {
				if (objDef.equals(opcuaElement.getInstance().getObject())) {
					UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
					if (deviceModelItem == null) {
						deviceModelItem = new UndoRedoSaveItem(deviceModel);
						root.addChild(deviceModelItem);
					}
					
					UndoRedoSaveItem opcuaElementItem = new UndoRedoSaveItem(opcuaElement);
					// Unlike the other cases, this stored index comes from getIndex() on the OPC
					// UA element's instance rather than from a position in an array.
					UndoRedoSaveItem indexItem = new UndoRedoSaveItem(opcuaElement.getInstance().getIndex());
					opcuaElementItem.addChild(indexItem);
					deviceModelItem.addChild(opcuaElementItem);
				}
			}
		}
		
		//mqtt connections
		if (deviceModel.getMqttManager() != null) {
			for (IMQTTConnection mqttConnection : deviceModel.getMqttManager().getConnections()) {
				for (IMQTTConfiguration config : mqttConnection.getConfigs()){
					// A configuration matches through its element's instance; matching
					// configurations are grouped under a node for their connection, beneath the
					// device model node.
					if (objDef.equals(config.getElement().getInstance().getObject())) {
						UndoRedoSaveItem deviceModelItem = root.containsObject(deviceModel);
						if (deviceModelItem == null) {
							deviceModelItem = new UndoRedoSaveItem(deviceModel);
							root.addChild(deviceModelItem);
						}
						
						UndoRedoSaveItem mqttConnectionItem = root.containsObject(mqttConnection);
						if (mqttConnectionItem == null) {
							mqttConnectionItem = new UndoRedoSaveItem(mqttConnection);
							deviceModelItem.addChild(mqttConnectionItem);
						}
						
						UndoRedoSaveItem mqttConfigurationItem = new UndoRedoSaveItem(config);
						// The stored index is the position of the config's element within its
						// object definition, as returned by getElementIndex.
						UndoRedoSaveItem indexItem = new UndoRedoSaveItem(getElementIndex(config.getElement()));
						mqttConfigurationItem.addChild(indexItem);
						mqttConnectionItem.addChild(mqttConfigurationItem);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the position of the element's object element in its definition's element array, or
	 * -1 when it is not found. Example: for elements [x, y, z] with object element y, it returns
	 * 1. Matching uses equals, and the array getter is called again on each pass.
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
}
