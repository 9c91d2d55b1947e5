/*
 * Keeps shared singleton property change listeners attached to every object in the current
 * project's model tree: user library categories, application model, device models, products and
 * vendor details. It detaches them again when the project changes or on dispose. A listener on the
 * project manager's "project" property drives the switch. It clears pending undo/redo operations,
 * walks the old project to remove listeners, then walks the new one to add them. The add and
 * remove walks visit the same tree in the same order. After construction, init() must be called
 * before any project is tracked.
 */
package com.zalsania.netproxy.ui.UndoRedo;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.DeviceModelListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.DeviceModelManagerListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.EIPConfigurationSettingsListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.EIPExplicitMessageMappingListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.EIPExplicitMessagingListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.EIPNetworkConfigurationListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.MqttComponentInfoListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.MqttConfigurationListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.MqttConnectionListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.MqttConnectionSettingsListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.NetworkIOConfigurationManagerListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.OPCUAConfigurationListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.OPCUAElementListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.ProfinetNetworkConfigurationListener;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners.WebServerListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ApplicationModelListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.CategoryListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.InstanceElementListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.InstanceListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ModelVariantListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ObjectDefinitionListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ObjectElementListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ProductListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ProductManagerListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.ProductTypeInformationListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.VendorIdListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.VendorInformationListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.WebContentMacrosListener;
import com.zalsania.netproxy.ui.UndoRedo.listeners.WebContentMacrosManagerListener;

import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.core.runtime.Assert;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Besides the container annotation, getInstance below creates the one instance itself through the
 * private constructor.
 */
@Singleton
public class UndoRedoListeners {
	/**
	 * Filled by ContextInjectionFactory in the constructor; init() asserts it is set before using
	 * it.
	 */
	@Inject
	private INetProxyProjectManager projectManager;

	/**
	 * The project whose tree currently carries the listeners, or null when none does. removeAll
	 * reads vendor details through this field rather than its parameter, so the field must still
	 * point at the outgoing project while removeAll runs.
	 */
	private INetProxyProject netProxyProject;

	private PropertyChangeListener projectListener = evt -> {
		// Only "project" changes switch projects; any other property name is ignored.
		if (evt.getPropertyName().equals("project")) {

			if (netProxyProject != null) {
				// Undo/redo operations recorded against the outgoing project are cleared before
				// its listeners are taken off.
				UndoRedoUtils.removeAllUndoRedoOperations();
				removeAll(netProxyProject);
				// Nulled only after removeAll, because removeAll reads vendor details through this
				// field.
				netProxyProject = null;
			}

			// A null new value, such as a closed project, leaves no project attached and the field
			// stays null.
			if (evt.getNewValue() != null) {
				// Assigned before init(project), because init reads vendor details from this
				// field.
				netProxyProject = (INetProxyProject) evt.getNewValue();
				init(netProxyProject);
			}
		}
	};

	/**
	 * Only written by setUndoRedo and read by getUndoRedo; nothing in this class consults it.
	 */
	private boolean undoRedo = false;

	/**
	 * Built during field initialisation, so UndoRedoSearchUtils receives this instance before the
	 * constructor body has injected projectManager.
	 */
	private UndoRedoSearchUtils searchUtils = new UndoRedoSearchUtils(this);

	/**
	 * Lazily created by getInstance and kept for the life of the class.
	 */
	private static UndoRedoListeners undoRedoListeners = null;

	public static UndoRedoListeners getInstance() {
		// The first call creates and injects the instance; every later call returns that same
		// object.
		if (undoRedoListeners == null) {
			undoRedoListeners = new UndoRedoListeners();
		}
		return undoRedoListeners;
	}

	private UndoRedoListeners() {
		// Injects the @Inject fields, here projectManager, from the Eclipse context obtained for
		// this class's bundle.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	/**
	 * Initializes all model listeners.
	 */
	public void init() {
		// Fails fast if injection did not supply a project manager.
		Assert.isNotNull(projectManager);
		// Taken off first so that a repeated init() does not carry over an earlier registration,
		// and the project switch cannot fire while the tree is being rebuilt.
		projectManager.removePropertyChangeListener("project", projectListener);
		if (netProxyProject != null) {
			// Detaches from the previously tracked project before the field is overwritten, since
			// removeAll needs the old value.
			removeAll(netProxyProject);
		}

		// May be null when no project is open, in which case nothing is attached until the
		// "project" property fires.
		netProxyProject = projectManager.getProject();
		if (netProxyProject != null) {
			init(netProxyProject);
		}
		// Registered last, so the listener only handles project changes after the current project
		// is fully wired.
		projectManager.addPropertyChangeListener("project", projectListener);
	}

	/**
	 * Disposes this listener.
	 */
	public void dispose() {
		// Listeners are removed, but netProxyProject keeps its value, so a later init() detaches
		// from it again before reattaching.
		projectManager.removePropertyChangeListener("project", projectListener);
		if (netProxyProject != null) {
			removeAll(netProxyProject);
		}
	}

	/**
	 * Initializes all model listeners.
	 *
	 * @param netProxyProject the NetProxyProject in progress
	 */
	private void init(INetProxyProject netProxyProject) {
		// The parameter shadows the field. Both callers assign the field to the same project
		// first, so the vendor details read through the field belong to this project.
		initCategory(netProxyProject.getLibrary().getUserCategory());
		initAppModel(netProxyProject.getAppModel());
		initDeviceModelManager(netProxyProject.getDeviceModelManager());
		initProduct(netProxyProject.getProductManager());

		this.netProxyProject.getVendorDetails().getVendorInformation().addPropertyChangeListener(VendorInformationListener.getInstance());

		// Only vendor IDs present now get the listener; this method adds none to IDs created
		// afterwards.
		for (IVendorId vendorId : this.netProxyProject.getVendorDetails().getVendorIdManager().getVendorIds()) {
			vendorId.addPropertyChangeListener(VendorIdListener.getInstance());
		}
	}

	/**
	 * Initializes the whole IProductManager for listeners.
	 *
	 * @param productManager was to initialize the listeners
	 */
	private void initProduct(IProductManager productManager) {
		// The manager gets the listener first, then each product's macros manager, each of its
		// macros, its type information and the product itself.
		productManager.addPropertyChangeListener(ProductManagerListener.getInstance());
		for (IProduct product : productManager.getProducts()) {
			product.getWebContentsMacrosManager().addPropertyChangeListener(WebContentMacrosManagerListener.getInstance());
			// getMacross is the accessor name as defined on the macros manager.
			for (IWebContentMacros macros : product.getWebContentsMacrosManager().getMacross()) {
				macros.addPropertyChangeListener(WebContentMacrosListener.getInstance());
			}
			product.getProductTypeInformation().addPropertyChangeListener(ProductTypeInformationListener.getInstance());
			product.addPropertyChangeListener(ProductListener.getInstance());
		}
	}

	/**
	 * Initializes the whole deviceModelManager for listeners.
	 *
	 * @param deviceModelManager was to initialize the listeners
	 */
	private void initDeviceModelManager(IDeviceModelManager deviceModelManager) {
		// The manager is wired first, then each device model and its protocol-specific and
		// optional sub-configurations.
		deviceModelManager.addPropertyChangeListener(DeviceModelManagerListener.getInstance());
		for (IDeviceModel deviceModel : deviceModelManager.getDeviceModels()) {
			deviceModel.addPropertyChangeListener(DeviceModelListener.getInstance());
			INetworkConfiguration networkConfiguration = deviceModel.getNetworkConfiguration();
			// ETHERNET_IP models get listeners on their network configuration, acyclic messaging,
			// every mapping, the IO configuration manager and each configuration's settings.
			// PROFINET_IO models get only the network configuration listener. Other protocols get
			// neither branch.
			if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
				networkConfiguration.addPropertyChangeListener(EIPNetworkConfigurationListener.getInstance());
				deviceModel.getAcyclicMessaging().addPropertyChangeListener(EIPExplicitMessagingListener.getInstance());

				for (IAcyclicMapping mapping : deviceModel.getAcyclicMessaging().getMappings()) {
					mapping.addPropertyChangeListener(EIPExplicitMessageMappingListener.getInstance());
				}

				deviceModel.getNetworkIOConfigurationManager().addPropertyChangeListener(NetworkIOConfigurationManagerListener.getInstance());
				// Each configuration's settings are cast to IEtherNetIPConnectionSettings; this
				// cast is reached only inside the ETHERNET_IP branch.
				for (INetworkIOConfiguration configuration : deviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
					((IEtherNetIPConnectionSettings) configuration.getSettings()).addPropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
				}
			} else if (deviceModel.getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
				networkConfiguration.addPropertyChangeListener(ProfinetNetworkConfigurationListener.getInstance());
			}

			// MQTT support is optional per device model; a null manager skips component info,
			// connections, their settings and configurations.
			if (deviceModel.getMqttManager() != null) {
				deviceModel.getMqttManager().getComponentInfo().addPropertyChangeListener(MqttComponentInfoListener.getInstance());
				for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
					connection.addPropertyChangeListener(MqttConnectionListener.getInstance());
					connection.getSettings().addPropertyChangeListener(MqttConnectionSettingsListener.getInstance());
					for (IMQTTConfiguration config : connection.getConfigs()) {
						config.addPropertyChangeListener(MqttConfigurationListener.getInstance());
					}
				}
			}

			// The web server configuration is optional and is skipped when null.
			if (deviceModel.getWebServerConfig() != null) {
				deviceModel.getWebServerConfig().addPropertyChangeListener(WebServerListener.getInstance());
			}

			// The OPC UA configuration is optional; when present, the configuration and each of
			// its elements are wired.
			if (deviceModel.getOPCUAConfig() != null) {
				deviceModel.getOPCUAConfig().addPropertyChangeListener(OPCUAConfigurationListener.getInstance());
				for (IOPCUAElement el : deviceModel.getOPCUAConfig().getElements()) {
					el.addPropertyChangeListener(OPCUAElementListener.getInstance());
				}
			}
		}
	}

	/**
	 * Walks the category depth-first, wiring children before the category itself. For a user
	 * category holding subcategory A, which holds object definition O, the order is O's elements,
	 * then O, then A, then the user category. Library items that are neither object definitions
	 * nor categories get no listener.
	 */
	private void initCategory(ICategory category) {
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				IObjectDefinition object = (IObjectDefinition) item;
				for (IObjectElement element : object.getElements()) {
					element.addPropertyChangeListener(ObjectElementListener.getInstance());
				}
				object.addPropertyChangeListener(ObjectDefinitionListener.getInstance());
			} else if (item instanceof ICategory) {
				// Recursion covers nested categories at any depth.
				initCategory((ICategory) item);
			}
		}

		category.addPropertyChangeListener(CategoryListener.getInstance());
	}

	/**
	 * Wires from the innermost level outwards: instance elements, their instance, each model
	 * variant, then the application model.
	 */
	private void initAppModel(IApplicationModel appModel) {
		for (IModelVariant modelVariant : appModel.getModelVariants()) {
			for (IInstance instance : modelVariant.getInstances()) {
				for (IInstanceElement instanceElement : instance.getElements()) {
					instanceElement.addPropertyChangeListener(InstanceElementListener.getInstance());
				}
				instance.addPropertyChangeListener(InstanceListener.getInstance());
			}
			modelVariant.addPropertyChangeListener(ModelVariantListener.getInstance());
		}
		appModel.addPropertyChangeListener(ApplicationModelListener.getInstance());
	}

	/**
	 * Removes all model listeners.
	 *
	 * @param netProxyProject the NetProxyProject in progress
	 */
	private void removeAll(INetProxyProject netProxyProject) {
		// Visits the same parts as init, in the same order, removing the same singleton listener
		// instances that were added.
		removeCategory(netProxyProject.getLibrary().getUserCategory());
		removeAppModel(netProxyProject.getAppModel());
		removeDeviceModelManagerListeners(netProxyProject);
		removeProduct(netProxyProject.getProductManager());

		// Reads vendor details through the field, so callers must not have cleared it yet.
		this.netProxyProject.getVendorDetails().getVendorInformation().removePropertyChangeListener(VendorInformationListener.getInstance());

		for (IVendorId vendorId : this.netProxyProject.getVendorDetails().getVendorIdManager().getVendorIds()) {
			vendorId.removePropertyChangeListener(VendorIdListener.getInstance());
		}
	}

	/**
	 * Removes the listeners of the whole IProductManager.
	 *
	 * @param productManager whose listeners shall be removed
	 */
	private void removeProduct(IProductManager productManager) {
		// Visits the same product objects as initProduct and removes the matching listeners.
		productManager.removePropertyChangeListener(ProductManagerListener.getInstance());
		for (IProduct product : productManager.getProducts()) {
			product.getWebContentsMacrosManager().removePropertyChangeListener(WebContentMacrosManagerListener.getInstance());
			for (IWebContentMacros macros : product.getWebContentsMacrosManager().getMacross()) {
				macros.removePropertyChangeListener(WebContentMacrosListener.getInstance());
			}
			product.getProductTypeInformation().removePropertyChangeListener(ProductTypeInformationListener.getInstance());
			product.removePropertyChangeListener(ProductListener.getInstance());
		}
	}

	/**
	 * Removes the listeners of the whole deviceModelManager.
	 *
	 * @param netProxyProject the NetProxyProject in progress
	 */
	private void removeDeviceModelManagerListeners(INetProxyProject netProxyProject) {
		// Takes the project rather than the manager and fetches the manager from it twice.
		netProxyProject.getDeviceModelManager().removePropertyChangeListener(DeviceModelManagerListener.getInstance());

		for (IDeviceModel deviceModel : netProxyProject.getDeviceModelManager().getDeviceModels()) {
			deviceModel.removePropertyChangeListener(DeviceModelListener.getInstance());
			INetworkConfiguration networkConfiguration = deviceModel.getNetworkConfiguration();
			// This removal happens before the protocol check, so it runs for every device model
			// whatever its protocol.
			deviceModel.getNetworkIOConfigurationManager().removePropertyChangeListener(NetworkIOConfigurationManagerListener.getInstance());

			// Same protocol split as in initDeviceModelManager, so each protocol loses exactly the
			// listeners it was given.
			if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
				deviceModel.getAcyclicMessaging().removePropertyChangeListener(EIPExplicitMessagingListener.getInstance());

				for (IAcyclicMapping mapping : deviceModel.getAcyclicMessaging().getMappings()) {
					mapping.removePropertyChangeListener(EIPExplicitMessageMappingListener.getInstance());
				}

				networkConfiguration.removePropertyChangeListener(EIPNetworkConfigurationListener.getInstance());

				// The settings cast matches the one used when attaching and is reached only for
				// ETHERNET_IP models.
				for (INetworkIOConfiguration configuration : deviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
					((IEtherNetIPConnectionSettings) configuration.getSettings()).removePropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
				}
			} else if (deviceModel.getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
				networkConfiguration.removePropertyChangeListener(ProfinetNetworkConfigurationListener.getInstance());
			}

			// The same null checks as when attaching skip absent MQTT, web server and OPC UA
			// configurations.
			if (deviceModel.getMqttManager() != null) {
				deviceModel.getMqttManager().getComponentInfo().removePropertyChangeListener(MqttComponentInfoListener.getInstance());
				for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
					connection.removePropertyChangeListener(MqttConnectionListener.getInstance());
					connection.getSettings().removePropertyChangeListener(MqttConnectionSettingsListener.getInstance());
					for (IMQTTConfiguration config : connection.getConfigs()) {
						config.removePropertyChangeListener(MqttConfigurationListener.getInstance());
					}
				}
			}

			if (deviceModel.getWebServerConfig() != null) {
				deviceModel.getWebServerConfig().removePropertyChangeListener(WebServerListener.getInstance());
			}

			if (deviceModel.getOPCUAConfig() != null) {
				deviceModel.getOPCUAConfig().removePropertyChangeListener(OPCUAConfigurationListener.getInstance());
				for (IOPCUAElement el : deviceModel.getOPCUAConfig().getElements()) {
					el.removePropertyChangeListener(OPCUAElementListener.getInstance());
				}
			}
		}
	}

	/**
	 * Removes all category listeners.
	 *
	 * @param category category whose listeners shall be removed
	 */
	private void removeCategory(ICategory category) {
		// Recursive depth-first walk matching initCategory, removing child listeners before the
		// category's own.
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof IObjectDefinition) {
				IObjectDefinition object = (IObjectDefinition) item;
				for (IObjectElement element : object.getElements()) {
					element.removePropertyChangeListener(ObjectElementListener.getInstance());
				}
				object.removePropertyChangeListener(ObjectDefinitionListener.getInstance());
			} else if (item instanceof ICategory) {
				removeCategory((ICategory) item);
			}
		}

		category.removePropertyChangeListener(CategoryListener.getInstance());
	}

	/**
	 * Removes all application model listeners.
	 *
	 * @param appModel application model whose listeners shall be removed
	 */
	private void removeAppModel(IApplicationModel appModel) {
		// Removes listeners in the same inner-to-outer order initAppModel added them.
		for (IModelVariant modelVariant : appModel.getModelVariants()) {
			for (IInstance instance : modelVariant.getInstances()) {
				for (IInstanceElement instanceElement : instance.getElements()) {
					instanceElement.removePropertyChangeListener(InstanceElementListener.getInstance());
				}
				instance.removePropertyChangeListener(InstanceListener.getInstance());
			}
			modelVariant.removePropertyChangeListener(ModelVariantListener.getInstance());
		}
		appModel.removePropertyChangeListener(ApplicationModelListener.getInstance());
	}

	/**
	 * Returns null when no project is currently tracked.
	 */
	public INetProxyProject getNetProxyProject() {
		return netProxyProject;
	}

	/**
	 * The same UndoRedoSearchUtils instance for the life of this object, built with a reference
	 * back to it.
	 */
	public UndoRedoSearchUtils getSearchUtils() {
		return searchUtils;
	}

	/**
	 * Returns the flag last passed to setUndoRedo, false until it is first set.
	 */
	public boolean getUndoRedo() {
		return undoRedo;
	}

	public void setUndoRedo(boolean undoRedo) {
		this.undoRedo = undoRedo;
	}
}
