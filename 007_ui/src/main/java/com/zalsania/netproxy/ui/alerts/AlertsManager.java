/*
 * Keeps workspace problem markers in step with the validation errors of the current NetProxy
 * project. When it is built, and again whenever the project manager reports a new "project", init
 * walks the library categories, vendor details, products, application model, product manager and
 * device models. For each item it registers this object as a property change listener and creates
 * a warning or error marker for each error the item already reports. Later events drive
 * propertyChange: collection changes are diffed to attach or detach items, "errors" events add or
 * delete single markers, and replacement or disposal events detach whole subtrees. markersMap
 * holds every live marker so that clear and the remove paths can delete them, and after marker
 * changes a decorator update is queued on the SWT display thread.
 */
package com.zalsania.netproxy.ui.alerts;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.alerts.markers.ErrorMarker;
import com.zalsania.netproxy.ui.alerts.markers.NetProxyMarker;
import com.zalsania.netproxy.ui.alerts.markers.WarningMarker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Inject;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Display;

/**
 * One instance serves as the listener for every watched bean, so each callback arrives in
 * propertyChange and is told apart only by property name and source.
 */
public class AlertsManager implements PropertyChangeListener {

	
	private INetProxyProjectManager projectManager;
	private INetProxyProject netProxyProject;
	/**
	 * The outer key is the object that reports the errors and the inner key is one of its errors.
	 * The value is the marker made for that pair. Calling createMarker again for an error already
	 * in the inner map overwrites that entry.
	 */
	private Map<IErrorableObject, HashMap<IValidationError, NetProxyMarker>> markersMap;

	/**
	 * markersMap is created before init runs, because createMarker writes into it. The "project"
	 * listener is added last, so a project that already exists is mirrored directly and later ones
	 * arrive as events.
	 */
	@Inject
	public AlertsManager(INetProxyProjectManager projectManager){
		markersMap = new HashMap<IErrorableObject, HashMap<IValidationError, NetProxyMarker>>();
		Assert.isNotNull(projectManager);
		this.projectManager = projectManager;
		netProxyProject = this.projectManager.getProject();
		
		if(netProxyProject != null)
			init(netProxyProject);
		
		this.projectManager.addPropertyChangeListener("project", this);
  
	}
	
	/**
	 * Unregistering from the project manager first means no "project" event can start a new init
	 * while clear is deleting markers.
	 */
	public void dispose(){
			this.projectManager.removePropertyChangeListener( "project", this );
		
		clear();
	}
	
	/**
	 * Detaches listeners from the current project, then deletes every marker still in the map,
	 * including markers whose owners were never detached by removeAll, such as library items.
	 */
	public void clear(){
		if(netProxyProject != null){
			removeAll(netProxyProject);
		}
		
		// Nested loop because each object can own several markers, one per validation error.
		for (Entry<IErrorableObject, HashMap<IValidationError, NetProxyMarker>> entry : markersMap.entrySet()) {
			for (Entry<IValidationError, NetProxyMarker> insideEntry : entry.getValue().entrySet()) {
				insideEntry.getValue().delete();
			}
		}
		markersMap.clear();
	}
	
	
	
	/**
	 * Library items, vendor data, products and existing device models are registered before the
	 * device model manager listener is added, so only later additions and removals of device
	 * models reach propertyChange.
	 */
	private void init(INetProxyProject netProxyProject) {
		
		//for library
		initCategory(netProxyProject.getLibrary().getUserCategory());
		initCategory(netProxyProject.getLibrary().getStandardCategory());
		
		
		
		//vendor details
		initVendorDetails(netProxyProject.getVendorDetails());
		//products
		initProducts(netProxyProject.getProductManager());
		
		//application Model
		initAppModel(netProxyProject.getAppModel());
		
		//product manager
		initProductManager(netProxyProject.getProductManager());
		
		for (IDeviceModel deviceModel : netProxyProject.getDeviceModelManager().getDeviceModels()) {

			initDeviceModel(deviceModel);			
		}

		netProxyProject.getDeviceModelManager().addPropertyChangeListener("device model collection changed", this);
		
	}

	

	/**
	 * Mirrors init, but for the library it removes listeners only, so library markers stay in
	 * markersMap until clear deletes them. The vendor and product step reads the netProxyProject
	 * field rather than the parameter, so the field must still hold this project.
	 */
	private void removeAll(INetProxyProject netProxyProject) {
		//for library
		removeAllICategoryPropertyChangeListeners(netProxyProject.getLibrary().getUserCategory());
		removeAllICategoryPropertyChangeListeners(netProxyProject.getLibrary().getStandardCategory());
		
		//vendor details and products
		removeAllPropertyChangeListeners();
		
		//application Model
		removeAppModelListeners(netProxyProject.getAppModel());
		// product manager
		removeProductManagerListeners(netProxyProject.getProductManager());
		
		for(IDeviceModel deviceModel : netProxyProject.getDeviceModelManager().getDeviceModels()){
			removeDeviceModelPropertyChangeListeners(deviceModel);
		}
		netProxyProject.getDeviceModelManager().removePropertyChangeListener("device model collection changed", this);
		
	}

	

	/**
	 * Recursive walk: object definitions are leaves whose elements are registered before the
	 * definition itself, and nested categories recurse. The category gets an all-property listener
	 * last, so its "children" events go to refresh.
	 */
	private void initCategory(ICategory category){
		for(ILibraryItem item : category.getChildren()){			
			if(item instanceof IObjectDefinition) { //leaf
				IObjectDefinition object = (IObjectDefinition) item;
				for(IObjectElement element : object.getElements()){
					addListenerAndCreateMarker(element);
				}
				addListenerAndCreateMarker(object);
			}else if(item instanceof ICategory){
				initCategory((ICategory) item);
			}
		}
		category.addPropertyChangeListener(this);
	}
	
    /**
     * The vendor id manager is watched only for "vendorIds", which propertyChange passes to
     * refresh so that added or removed ids gain or lose their listener and markers.
     */
    private void initVendorDetails(IVendorDetails vendorDetails){

    	for(IVendorId vendorId : vendorDetails.getVendorIdManager().getVendorIds()){
    		addListenerAndCreateMarker(vendorId);
    	}
  
		vendorDetails.getVendorIdManager().addPropertyChangeListener("vendorIds", this);	
		
		addListenerAndCreateMarker(vendorDetails.getVendorInformation());
    }
    
	
	/**
	 * The MQTT, OPC UA, network configuration and acyclic messaging helpers each return early on
	 * null; the IO configuration manager is passed on without a check. The three named listeners
	 * let a replaced MQTT manager or OPC UA configuration, or a disposed model, be handled in
	 * propertyChange.
	 */
	private void initDeviceModel(IDeviceModel deviceModel){
		
		//init mqttManager
		initMQTT(deviceModel.getMqttManager());
		
		//init OpcUA
		initOPCUA(deviceModel.getOPCUAConfig());
		
		//init Configuration
		initConfiguration(deviceModel.getNetworkConfiguration());
		
		//init Acyclic Messaging
		initAcyclicMessaging(deviceModel.getAcyclicMessaging());
			
		//initNetworkIOConfigurationManager
		initNetworkConfigManager(deviceModel.getNetworkIOConfigurationManager());
		
		deviceModel.addPropertyChangeListener("mqttManager", this );
		deviceModel.addPropertyChangeListener("m_OPCUAConfig", this);
		deviceModel.addPropertyChangeListener("disposed", this);
	}
	
	/**
	 * Only the configurations are registered; the manager itself gets no listener here.
	 */
	private void initNetworkConfigManager(INetworkIOConfigurationManager networkIOConfigurationManager){
		for(INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()){
			addListenerAndCreateMarker(config);
		}
	}
	
	private void removeNetworkConfigManagerListeners(INetworkIOConfigurationManager networkIOConfigurationManager){

		for(INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()){
			removeListenerAndMarker(config);
		}
	}

	private void initConfiguration(INetworkConfiguration networkConfiguration) {
		if(networkConfiguration == null)
			return;
		
		addListenerAndCreateMarker(networkConfiguration);
		
	}
	
	/**
	 * Only Profinet acyclic messaging gets a listener and markers, while removeAcyclicMessaging
	 * detaches any kind.
	 */
	private void initAcyclicMessaging(IAcyclicMessaging acyclicMessaging){
		if(acyclicMessaging == null)
			return;
		
		if(acyclicMessaging instanceof IProfinetAcyclicMessaging)
			addListenerAndCreateMarker((IProfinetAcyclicMessaging) acyclicMessaging);
	}
	
	/**
	 * Connections and the component info are registered as beans. The manager itself is watched
	 * for "connections", which is diffed through refresh, and for "disposed".
	 */
	private void initMQTT(IMQTTManager manager){
		if(manager == null)
			return;
		
		for(IMQTTConnection connection : manager.getConnections()){
			addListenerAndCreateMarker(connection);
		}
		
		addListenerAndCreateMarker(manager.getComponentInfo());
		
		manager.addPropertyChangeListener("connections", this);
		manager.addPropertyChangeListener("disposed", this);
	}
	
	/**
	 * The configuration's own errors get markers directly rather than through
	 * addListenerAndCreateMarker, and addOPCUAListeners then watches only "errors" and "elements"
	 * on it.
	 */
	private void initOPCUA(IOPCUAConfiguration config){
		if(config == null)
			return;
		
		for(IValidationError error : config.getErrors())
			createMarker(config, error);
		
		for(IOPCUAElement element : config.getElements()){
			addListenerAndCreateMarker(element);
		}
		addOPCUAListeners(config);
	}
	
	private void addOPCUAListeners(IOPCUAConfiguration config){
		config.addPropertyChangeListener("errors", this);
		config.addPropertyChangeListener("elements", this);
	}
	
	/**
	 * Deletes the configuration's markers through removeMarker, which also drops the emptied outer
	 * entry, then detaches each element. The decorator update is queued whether or not anything
	 * was deleted.
	 */
	private void removeOPCUAListeners(IOPCUAConfiguration config){
		if(config == null)
			return;
		
		for(IValidationError error : config.getErrors())
			removeMarker(config, error);
		
		for(IOPCUAElement element : config.getElements()){
			removeListenerAndMarker(element);
		}
		
		config.removePropertyChangeListener("errors", this);
		config.removePropertyChangeListener("elements", this);
		
		// asyncExec runs the decorator update on the SWT UI thread without blocking the thread
		// that raised the change.
		Display.getDefault().asyncExec(() -> {
			NetProxyPlugin.getDefault().getWorkbench().getDecoratorManager().update(NetProxyDecorator.ID);
		});
		
	}
	

	
	/**
	 * The product itself gets no listener; its type information and web contents macros manager
	 * are watched instead. refresh repeats this split for products added later.
	 */
	private void initProducts(IProductManager productManager){
		//listen to products
		for(IProduct product : productManager.getProducts()){
			//product information
			addListenerAndCreateMarker(product.getProductTypeInformation());
			//webcontents
			addListenerAndCreateMarker(product.getWebContentsMacrosManager());
		}

		// "products collection changed" is routed to refresh, which expands each added or removed
		// product into those two parts.
		productManager.addPropertyChangeListener("products collection changed", this);
	}


	/**
	 * Follows the same recursion as initCategory but touches listeners only; markers remain in
	 * markersMap.
	 */
	private void removeAllICategoryPropertyChangeListeners(ICategory category) {
		for(ILibraryItem item : category.getChildren()){
			if(item instanceof IObjectDefinition){
				IObjectDefinition object = (IObjectDefinition) item;
				for(IObjectElement element : object.getElements()){
					element.removePropertyChangeListener(this);
				}
				object.removePropertyChangeListener(this);
			}else if(item instanceof ICategory){
				removeAllICategoryPropertyChangeListeners((ICategory)item);
			}
		}
		category.removePropertyChangeListener(this);
	}


	/**
	 * No markers are created here for errors the model already has; markers appear only once a
	 * later "errors" event reaches propertyChange.
	 */
	private void initAppModel(IApplicationModel appModel){
		if(appModel == null)
			return;
		appModel.addPropertyChangeListener( "errors", this );
	}

	private void removeAppModelListeners(IApplicationModel appModel){
		appModel.removePropertyChangeListener("errors", this);
	}
	
	/**
	 * Like the application model, only later "errors" events on the product manager create markers
	 * for it.
	 */
	private void initProductManager(IProductManager productManager){
		
		if(productManager == null){
			return;
		}
		productManager.addPropertyChangeListener("errors", this);
	}
	
	private void removeProductManagerListeners(IProductManager productManager){
		
		productManager.removePropertyChangeListener("errors", this);
	}

	/**
	 * Reads the netProxyProject field, so it has to run before that field is replaced by a new
	 * project.
	 */
	private void removeAllPropertyChangeListeners() {
		netProxyProject.getVendorDetails().getVendorIdManager().removePropertyChangeListener("vendorIds", this);
		
		netProxyProject.getVendorDetails().getVendorInformation().removePropertyChangeListener(this);
		
		for(IVendorId vendorId : netProxyProject.getVendorDetails().getVendorIdManager().getVendorIds()){
			vendorId.removePropertyChangeListener(this);
		}
		
		netProxyProject.getProductManager().removePropertyChangeListener("products collection changed", this);
		
		for(IProduct product : netProxyProject.getProductManager().getProducts()){
			//product information
			product.getProductTypeInformation().removePropertyChangeListener(this);
			//webcontents
			product.getWebContentsMacrosManager().removePropertyChangeListener(this);
		}
	
	}

	/**
	 * Reverse of initDeviceModel: sub-parts are detached and their markers deleted before the
	 * model's own three listeners are removed.
	 */
	private void removeDeviceModelPropertyChangeListeners(IDeviceModel deviceModel){
		removeMQTTPropertyChangeListeners(deviceModel.getMqttManager());
		removeOPCUAListeners(deviceModel.getOPCUAConfig());
		//configuration
		removeEthernetConfigurationListeners(deviceModel.getNetworkConfiguration());
		removeAcyclicMessaging(deviceModel.getAcyclicMessaging());
		
		removeNetworkConfigManagerListeners(deviceModel.getNetworkIOConfigurationManager());
		
		deviceModel.removePropertyChangeListener("mqttManager", this);
		deviceModel.removePropertyChangeListener("m_OPCUAConfig", this );
		deviceModel.removePropertyChangeListener("disposed", this);		
	}

	private void removeEthernetConfigurationListeners(INetworkConfiguration networkConfiguration) {
		if(networkConfiguration == null)
			return;
		removeListenerAndMarker(networkConfiguration);
	}
	
	private void removeAcyclicMessaging(IAcyclicMessaging acyclicMessaging){
		if(acyclicMessaging == null)
			return;
		
		removeListenerAndMarker(acyclicMessaging);
	}

	/**
	 * The component info loses all its markers and its map entry. For connections, only markers
	 * whose element equals the connection are deleted, and the inner map stays in markersMap. The
	 * refresh flag limits the decorator update to cases where something was deleted.
	 */
	private void removeMQTTPropertyChangeListeners(IMQTTManager manager){
		if(manager == null)
			return;
		boolean refresh = false;
		
		manager.getComponentInfo().removePropertyChangeListener(this);
		
		if(manager.getComponentInfo() instanceof IErrorableObject ){
			if(markersMap.get(manager.getComponentInfo()) != null){
				for(NetProxyMarker netProxyMarker : markersMap.get(manager.getComponentInfo()).values()){
					netProxyMarker.delete();
					refresh = true;
				}
				markersMap.remove(manager.getComponentInfo());
			}	
		}
		for(IMQTTConnection connection : manager.getConnections()){
			
			connection.removePropertyChangeListener(this);
			
			if(connection instanceof IErrorableObject){
				if(markersMap.get(connection)!= null){
				// An explicit iterator lets entries be removed while the map is being traversed
				// without a ConcurrentModificationException.
				Iterator<Entry<IValidationError, NetProxyMarker>> it = markersMap.get(connection).entrySet().iterator(); 
					while(it.hasNext()){
						Entry<IValidationError, NetProxyMarker> entry = it.next();
						if(entry.getValue().getElement().equals(connection)){
							entry.getValue().delete();
							it.remove();
							refresh = true;
						}
					}
				}
			}
			
		}
				
		if(refresh == true){
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				NetProxyPlugin.getDefault().getWorkbench().getDecoratorManager().update(NetProxyDecorator.ID);
			}
		});
	}
		// The manager's own listeners are removed last, after its children have been detached.
		manager.removePropertyChangeListener("connections", this);
		manager.removePropertyChangeListener("disposed", this);	
	}
	
	/**
	 * The marker type follows the error: for example, an error whose isWarning returns true
	 * becomes a WarningMarker on the workspace project, and any other error becomes an
	 * ErrorMarker.
	 */
	private void createMarker(IErrorableObject object, IValidationError error){
		NetProxyMarker marker = null;
		
		if(error.isWarning()){
			marker = new WarningMarker(netProxyProject.getWorkspaceProject(), object, error);
		}else{
			marker = new ErrorMarker(netProxyProject.getWorkspaceProject(), object, error);
		}
		
		// The inner map is created lazily on the object's first error.
		HashMap<IValidationError, NetProxyMarker> objectMarkers = markersMap.get(object);
		if(objectMarkers == null){
			objectMarkers = new HashMap<IValidationError, NetProxyMarker>();
			markersMap.put(object, objectMarkers);
		}

		objectMarkers.put(error, marker);
	}
	
	/**
	 * Deletes the marker if one exists and drops the error entry. When the last error of an object
	 * is removed, the object key is removed too; for example, removing the only error of a
	 * connection leaves no entry for that connection.
	 */
	private void removeMarker(IErrorableObject object, IValidationError error){
		
		HashMap<IValidationError, NetProxyMarker> objectMarkers = markersMap.get(object);
		if(objectMarkers != null){
			NetProxyMarker marker = objectMarkers.get(error);
			if(marker != null)
				marker.delete();
			objectMarkers.remove(error);
			if (objectMarkers.isEmpty()){
				markersMap.remove(object);
			}
		}
	}

	/**
	 * Dispatches on property name. Collection and "errors" events are expected to carry Object
	 * arrays as old and new values, and the casts below fail on anything else.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// collection changes: add or remove listeners and markers for the changed items
		if(evt.getPropertyName().equals("children")
				|| evt.getPropertyName().equals("elements")
				|| evt.getPropertyName().equals("vendorIds")
				|| evt.getPropertyName().equals("products collection changed")
				|| evt.getPropertyName().equals("connections")
				|| evt.getPropertyName().equals("elements")
				|| evt.getPropertyName().equals("configurations")){
			
			// Collection events share one diff path, because each changed item is registered or
			// detached on its own, whatever collection it belongs to.
			refresh((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue());
		}else if(evt.getPropertyName().equals("errors")){
			if(evt.getSource() instanceof IErrorableObject){
				// compare which errors were added and which are gone
				Object[] oldValues = (Object[]) evt.getOldValue();
				Object[] newValues = (Object[]) evt.getNewValue();
				// When both arrays are empty, nothing can differ, so the method returns before
				// queuing a decorator update.
				if (oldValues.length == 0 && newValues.length == 0){
					return;
				}
				// Errors returned as added get new markers and errors returned as removed lose
				// theirs; errors present in both arrays keep their existing markers.
				Object[] addedObj = ArrayComparer.getAdded(oldValues,newValues);
				Object[] removedObj = ArrayComparer.getRemoved(oldValues, newValues);
				
				for(Object obj : addedObj){
					if(obj instanceof IValidationError){
						createMarker((IErrorableObject) evt.getSource(), (IValidationError)obj);
					}
				}
				for( Object obj : removedObj){
					if(obj instanceof IValidationError){
						removeMarker((IErrorableObject) evt.getSource(), (IValidationError) obj);
					}
				}
				
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						NetProxyPlugin.getDefault().getWorkbench().getDecoratorManager().update(NetProxyDecorator.ID);
					}
				});	
	
			}
			
		}else if(evt.getPropertyName().equals("project")){
			
			// The old project's listeners are removed and its markers deleted and dropped from the map.
			// The field is replaced only after removeAll, because removeAll depends on it.
			if(netProxyProject != null){
				clear();
			}

			// A null new project leaves nothing to mirror after clear, so init is skipped.
			if(evt.getNewValue() == null)
				return;
			netProxyProject = (INetProxyProject) evt.getNewValue();
			init(netProxyProject);
			
		}else
			if(evt.getPropertyName().equals("mqttManager")){
				// The old MQTT manager is detached before the new one is attached, so both are
				// never watched at the same time.
				if(evt.getOldValue() != null)
					removeMQTTPropertyChangeListeners((IMQTTManager) evt.getOldValue());
				if(evt.getNewValue() != null)
					initMQTT((IMQTTManager) evt.getNewValue());
				
			}else if(evt.getPropertyName().equals("m_OPCUAConfig")){
				
				if(evt.getOldValue() != null)
					removeOPCUAListeners((IOPCUAConfiguration) evt.getOldValue());
				if(evt.getNewValue() != null)
					initOPCUA((IOPCUAConfiguration) evt.getNewValue());
			}else if(evt.getPropertyName().equals("device model collection changed")){
				// add listeners to new device models, remove them from removed ones
				Object[] oldValues = (Object[]) evt.getOldValue();
				Object[] newValues = (Object[]) evt.getNewValue();
				
				Object[] addedObj = ArrayComparer.getAdded(oldValues,newValues);
				Object[] removedObj = ArrayComparer.getRemoved(oldValues, newValues);
				
				for(Object obj : addedObj){
					initDeviceModel((IDeviceModel)obj);
				}
				for(Object obj : removedObj){
					removeDeviceModelPropertyChangeListeners((IDeviceModel)obj);
				}
	
			}else if(evt.getPropertyName().equals("disposed")){
				
				// For a disposed device model, only its three named listeners are removed here;
				// its sub-parts keep their listeners. For a disposed MQTT manager, its connections
				// and named listeners are detached, but their markers are not deleted in this
				// branch.
				if(evt.getSource() instanceof IDeviceModel){
					((IDeviceModel)evt.getSource()).removePropertyChangeListener("mqttManager", this);
					((IDeviceModel)evt.getSource()).removePropertyChangeListener("m_OPCUAConfig", this);
					((IDeviceModel)evt.getSource()).removePropertyChangeListener("disposed", this);
				}else if(evt.getSource() instanceof IMQTTManager){
					
					IMQTTManager manager = (IMQTTManager) evt.getSource();
					for(IMQTTConnection connection : manager.getConnections()){
						connection.removePropertyChangeListener(this);
					}
					
					manager.removePropertyChangeListener("connections", this);
					manager.removePropertyChangeListener("disposed", this);
					
				}
				
				
				// Markers are removed for the errors the source reports at disposal time. Object
				// definitions also clear their elements' markers, since those are stored under
				// each element rather than under the definition.
				if(evt.getSource() instanceof IErrorableObject){
					for(IValidationError error : ((IErrorableObject) evt.getSource()).getErrors())
						removeMarker((IErrorableObject) evt.getSource(), error);
					
					if(evt.getSource() instanceof IObjectDefinition){
						for(IObjectElement element : ((IObjectDefinition) evt.getSource()).getElements()){
							for(IValidationError error : element.getErrors())
								removeMarker(element, error);
						}
					}
					
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							NetProxyPlugin.getDefault().getWorkbench().getDecoratorManager().update(NetProxyDecorator.ID);
						}
					});	
					
				}
				
			}

			
	}
	

	/**
	 * Products are expanded into their type information and web contents macros manager because
	 * only those two are watched. Every other item is registered or detached directly.
	 */
	private void refresh(Object[] oldValues, Object[] newValues){
		
		//figure out who is added and who is removed
		Object[] addedObj = ArrayComparer.getAdded(oldValues,newValues);
		Object[] removedObj = ArrayComparer.getRemoved(oldValues, newValues);
		
		for(Object obj : addedObj){
			if(obj instanceof IProduct){
				addListenerAndCreateMarker( ((IProduct) obj).getProductTypeInformation());
				addListenerAndCreateMarker( ((IProduct) obj).getWebContentsMacrosManager());
			}else
				addListenerAndCreateMarker(obj);
		}
		for(Object obj : removedObj){
			if(obj instanceof IProduct){
				removeListenerAndMarker( ((IProduct) obj).getProductTypeInformation());
				removeListenerAndMarker( ((IProduct) obj).getWebContentsMacrosManager());
			}else
				removeListenerAndMarker(obj);

		}
		
	}
	
	/**
	 * An object may be a bean, an errorable object, both or neither. Beans get the listener, and
	 * errorable objects get one marker per current error.
	 */
	private void addListenerAndCreateMarker(Object obj){
		//add property change listener
		if(obj instanceof IBean){
			((IBean)obj).addPropertyChangeListener(this);
		}
		//create all markers
		if(obj instanceof IErrorableObject ){
			for(IValidationError error : ((IErrorableObject)obj).getErrors())
				createMarker((IErrorableObject)obj, error);
		}else
			return; //no markers needed
	}
	
	/**
	 * Only markers whose element equals the object are deleted. If the object has no entry in
	 * markersMap, the method returns early without a decorator update, and an emptied inner map is
	 * left in markersMap.
	 */
	private void removeListenerAndMarker(Object obj){
		boolean refresh = false;
		
		if(obj instanceof IBean){
			((IBean)obj).removePropertyChangeListener(this);
		}
		if(obj instanceof IErrorableObject ){
			if (markersMap.get(obj) == null)
				return;
			Iterator<Entry<IValidationError, NetProxyMarker>> it = markersMap.get(obj).entrySet().iterator(); 
			while(it.hasNext()){
				Entry<IValidationError, NetProxyMarker> entry = it.next();
				if(entry.getValue().getElement().equals(obj)){
					entry.getValue().delete();
					it.remove();
					refresh = true;
				}
			}
		}
		
		if(refresh == true){
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					NetProxyPlugin.getDefault().getWorkbench().getDecoratorManager().update(NetProxyDecorator.ID);
				}
			});	
		}
		
	}
	
	
}
