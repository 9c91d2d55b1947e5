/*
 * Watches the application model's modelVariants property and turns each change into an undo/redo
 * record. On every such event, ArrayComparer splits the old and new arrays into removed and added
 * variants. The listeners on those variants, their instances and their instance elements are then
 * rebuilt. Unless getUndoRedo() reports true, one add or remove operation is then queued through
 * UndoRedoUtils. For a removal, the device models and products tied to the variant are first
 * gathered into an UndoRedoSaveItem tree, which the remove operation receives.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.AddModelVariantOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveModelVariantOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PropertyChangeListener of the application model, tracking its ModelVariants.
 */
public class ApplicationModelListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * Shared state that supplies the undo/redo flag and the project whose device models and
	 * products are searched.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static ApplicationModelListener instance = null;
	
	/**
	 * Creates the single listener lazily on the first call; later calls return that same object,
	 * so the object added to the model is the one that can later be removed.
	 */
	public static ApplicationModelListener getInstance() {
		if (instance == null) {
			instance = new ApplicationModelListener();
		}
		
		return instance;
	}
	
	private ApplicationModelListener() {
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("modelVariants")) {
			Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			
			//refresh listeners
			refreshListeners(removed, added);
			
			//add new UndoOperation
			if (added.length > 0 && !undoRedoListeners.getUndoRedo()) {
				// Listeners are refreshed before this check, so they follow the model even while
				// an undo or redo replays the change; only the recording is skipped then. Only
				// added[0] is recorded, and if one event both adds and removes, the add branch
				// wins and the removal is not recorded.
				UndoRedoUtils.addUndoRedoOperation(
						new AddModelVariantOperation(UndoRedoMessages.ADD_MODEL_VARIANT, UndoRedoUtils.getUndoContext(),
							this, (IApplicationModel)evt.getSource(), added[0]));
			}
			else if (removed.length > 0 && !undoRedoListeners.getUndoRedo()) {
				// Collects the device models and products that point at removed[0]; the resulting
				// tree is passed to the operation together with the removed variant.
				UndoRedoSaveItem root = searchRemovedModelVariant((IModelVariant)removed[0]);
				UndoRedoUtils.addUndoRedoOperation(
						new RemoveModelVariantOperation(UndoRedoMessages.RM_MODEL_VARIANT, UndoRedoUtils.getUndoContext(),
							this, (IApplicationModel)evt.getSource(), removed[0], root));
			}
		}
	}
	
	/**
	 * Remove and add new listeners to the added/removed ModelVariants.
	 * @param removed
	 * @param added
	 */
	private void refreshListeners(Object[] removed, Object[] added) {		
		//remove
		for (Object o : removed) {
			// Detaches listeners from the bottom up: each instance element, then its instance,
			// then the variant itself; the add loop below follows the same order.
			IModelVariant modelVariant = (IModelVariant)o;
			
			for (IInstance instance : modelVariant.getInstances()) {
				for (IInstanceElement instanceElement : instance.getElements()) {
					instanceElement.removePropertyChangeListener(InstanceElementListener.getInstance());
				}
				
				instance.removePropertyChangeListener(InstanceListener.getInstance());
			}
			
			modelVariant.removePropertyChangeListener(ModelVariantListener.getInstance());
		}
		
		//add
		for (Object o : added) {
			// Attaches the same three singleton listeners to the whole subtree of each new
			// variant, so edits inside a variant added later are also tracked.
			IModelVariant modelVariant = (IModelVariant)o;
			
			for (IInstance instance : modelVariant.getInstances()) {
				for (IInstanceElement instanceElement : instance.getElements()) {
					instanceElement.addPropertyChangeListener(InstanceElementListener.getInstance());
				}
				
				instance.addPropertyChangeListener(InstanceListener.getInstance());
			}
			
			modelVariant.addPropertyChangeListener(ModelVariantListener.getInstance());
		}
	}
	
	/**
	 * search ModelVariant and all its dependencies
	 * @param modelVariant
	 * @return
	 */
	private UndoRedoSaveItem searchRemovedModelVariant(IModelVariant modelVariant) {
		// The root holds no object and only groups what is found; when no device model uses the
		// variant, it is returned with no children.
		UndoRedoSaveItem root = new UndoRedoSaveItem(null);
		for (IDeviceModel deviceModel : undoRedoListeners.getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			//DeviceModel itself
			if (deviceModel.getModelVariant().equals(modelVariant)) {
				UndoRedoSaveItem deviceModelItem = new UndoRedoSaveItem(deviceModel);
				root.addChild(deviceModelItem);
				
				//acyclic mappings
				if (deviceModel.getAcyclicMessaging() != null) {
					deviceModelItem.addChild(new UndoRedoSaveItem(deviceModel.getAcyclicMessaging().getMappings()));
				}
				
				//opcua elements
				if (deviceModel.getOPCUAConfig() != null) {
					deviceModelItem.addChild(new UndoRedoSaveItem(deviceModel.getOPCUAConfig().getElements()));
				}
				
				//mqtt connections
				if (deviceModel.getMqttManager() != null) {
					for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
						UndoRedoSaveItem connectionItem = new UndoRedoSaveItem(connection);
						connectionItem.addChild(new UndoRedoSaveItem(connection.getConfigs()));
						deviceModelItem.addChild(connectionItem);
					}
				}
				
				//products
				for (IProduct product : undoRedoListeners.getNetProxyProject().getProductManager().getProducts()) {
					// Products built on a matching device model are added directly under the root,
					// beside the device model rather than under it. Example: one matching device
					// model used by two products gives the root three children.
					if (product.getDeviceModel().equals(deviceModel)) {
						root.addChild(new UndoRedoSaveItem(product));
					}
				}
			}
		}
		return root;
	}
}
