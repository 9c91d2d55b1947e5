/*
 * Represents a named product tied to one device model and keeps the product ID in step with it.
 * The ID is built by constructProductID from the product name plus the model's protocol and
 * variant. It is rebuilt when setName runs or when the bound model fires an "ID" change.
 * setDeviceModel moves the "ID" and "disposed" listeners from the old model to the new one, so
 * disposing the model disposes the product. Each product owns a ProductTypeInformation and a
 * WebContentMacrosManager, created in the constructor and disposed along with the product.
 */
package com.zalsania.netproxy.core.products.internal;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.products.EthernetIpProductType;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * This class is the implementation of the generic product in netProxy.
 * Each product has a name and is bound to a device model. */

public class Product extends DisposableItem implements IProduct {

	// Product attributes
	private UUID uuid;
	/**
	 * Turns a device model ID into a product ID: DeviceModel splits the model ID into protocol and
	 * variant names, and these are combined with the product's current name.
	 */
	private class DeviceNameToProductIdConverter implements ISimpleConverter <String, String> {
		
		private IProduct product;
		
		public DeviceNameToProductIdConverter(IProduct product) {
			this.product = product;
		}
		@Override
		public String convert(String fromObject) {
			String retVal = null;
			String protocolName = DeviceModel.protocolNameFromDeviceModelID(fromObject);
			String variantName = DeviceModel.variantNameFromDeviceModelID(fromObject);
			retVal = constructProductID(product.getName(), protocolName, variantName);
			return retVal;
		}
	}
	/**
	 * Builds "name (protocol - variant)", dropping the protocol when it is empty or equals the
	 * NONE protocol's string. For example, ("Product 0", "", "V2") gives "Product 0 (V2)" and
	 * ("Product 0", "X", "V2") gives "Product 0 (X - V2)". protocolName must be non-null, since
	 * length() is called on it.
	 */
	public static String constructProductID(String productName, String protocolName, String appVariantName) {
		String retVal = "";
		if(protocolName.length() == 0 || protocolName.equals(FieldbusProtocol.NONE.toString())) {
			retVal = String.format("%s (%s)",productName, appVariantName);
		}
		else {
			retVal = String.format("%s (%s - %s)",productName, protocolName, appVariantName);
		}
		
		return retVal;
	}
	private String name = "";
	private String ID = "[Default ID]";
	private String deviceModelName;
	/**
	 * Null until setDeviceModel binds a model; setName, dispose and the binding helpers all check
	 * or use it.
	 */
	IDeviceModel deviceModel;
	
	private PropertyChangeListener deviceModelDisposeListener;
	
	// Attribute of a product
	private IProductTypeInformation productTypeInfo;
	private IWebContentMacrosManager webContentMacrosManager;
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);
		
		// With a model, the ID comes from its protocol and variant; without one, placeholder
		// labels stand in so the ID still reflects the new name.
		if(deviceModel != null) {
			setID(constructProductID(this.name, deviceModel.getProtocol().toString(), deviceModel.getVariantName()));
		}
		else {
			setID(constructProductID(this.name, "Unknown Protocol", "Unknown Variant"));
		}
	}
	
	// Data binding for product ID
	DeviceNameToProductIdConverter idConverter;
	/**
	 * Runs when the bound model's ID changes and reuses the new model ID for two things: the
	 * rebuilt product ID and the stored device model name. The event's new value must be a String.
	 */
	private PropertyChangeListener idListener = evt -> {
		setID(idConverter.convert((String) evt.getNewValue()));
		setDeviceModelName((String)evt.getNewValue());
	};
	
	/**
	 * Constructor.
	 *
	 */
	public Product(IDeviceModel deviceModel, String productName, UUID uuid) {
		this(productName, uuid);
		
		setDeviceModel(deviceModel);
	}

	/**
	 * Constructor.
	 */
	public Product(String productName, UUID uuid) {
		if(name.length() == 0) {
			name = productName;
		} else {
			name = "Default Product";
		}
		
		this.uuid = uuid;
		
		// Initialize attributes of a product
		productTypeInfo = new ProductTypeInformation(this);
		// The ProductTypeInformation built just above has already called getDeviceModel(), which
		// is still null at that point. The ETHERNET_IP product type default is therefore applied
		// later, by setDeviceModel.
		webContentMacrosManager = new WebContentMacrosManager(this);
         
		// Ties the product's lifetime to its model: a "disposed" event from an IDeviceModel
		// disposes this product too.
		deviceModelDisposeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {

				if(evt.getSource() instanceof IDeviceModel) {
					// The purpose of this listener is to handle the disposed property of the device model. Whenever
					// the base device model is disposed, the product is disposed as well
					if(evt.getPropertyName() == "disposed") {
						dispose();
					}
				}
			}
		
		};
	}
	
	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}
	
	@Override
	public void dispose() {
		// Child objects and model listeners are released before the base class marks the product
		// disposed. A second call throws IllegalStateException rather than doing nothing.
		if(!isDisposed()) {
			
            productTypeInfo.dispose();
            

			webContentMacrosManager.dispose();

			if(deviceModel != null) {
				deviceModel.removePropertyChangeListener("disposed", deviceModelDisposeListener);
            
                removeDataBinding();
            }
            
            super.dispose();
		}
		else {
			throw new IllegalStateException("This Product has already been disposed.");
		}
	}
	@Override
	public String getID() {
		return ID;
	}
	
	@Override
	public void setID(String ID) {
		// An equal ID returns early, so no event fires. A null ID throws on equals.
		if(ID.equals(this.ID)) return;
        
		String oldID = this.ID;
		this.ID = ID;
		firePropertyChange("ID", oldID, ID);
	}
	
	@Override
	public IProductTypeInformation getProductTypeInformation() {
		return productTypeInfo;
	}
	
	@Override
	public IWebContentMacrosManager getWebContentsMacrosManager() {
		return webContentMacrosManager;
	}
	public void setDeviceModel(IDeviceModel deviceModel) {
		
		// The old model must be unbound while the field still refers to it, because
		// removeDataBinding reads deviceModel.
		if(this.deviceModel != null) {
			removeDataBinding();
		}
		IDeviceModel oldDeviceModel = this.deviceModel;
		this.deviceModel = deviceModel;
		firePropertyChange("deviceModel", oldDeviceModel, deviceModel);
		
		if(deviceModel != null) {
			initDataBinding();
			
   		    if(deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
		    	// A product type that EthernetIpProductType already recognises is kept; anything
		    	// else is replaced with the generic keyable device type.
		    	if(EthernetIpProductType.fromString(productTypeInfo.getProductType()) == null) {
					   productTypeInfo.setProductType(EthernetIpProductType.getString(EthernetIpProductType.EthernetIpProductTypeEnum.Generic_Device_keyable));
		    	}
            }
		}
		else {
			// With no model there is no binding to supply an ID, so placeholder labels are used
			// instead.
			String retVal = constructProductID(this.name, "Unknown Protocol", "Unknown Variant");
			setID(retVal);
		}
	}
	@Override
	public String getDeviceModelName() {
		return deviceModelName;
	}
	
	public void setDeviceModelName(String deviceModelName) {
		this.deviceModelName = deviceModelName;
		
	}

	/**
	 * Initialize data binding for product ID.
	 */
	private void initDataBinding() {
		// Set up data binding between deviceModel.getID and product.
		idConverter = new DeviceNameToProductIdConverter(this);
		// The ID is set at once from the model's current ID, so it is correct before any later
		// "ID" event arrives.
		setID(idConverter.convert(deviceModel.getID()));
		setDeviceModelName(deviceModel.getID());
		
		deviceModel.addPropertyChangeListener("ID", idListener);
		
		deviceModel.addPropertyChangeListener("disposed", deviceModelDisposeListener);
	}
	
	private void removeDataBinding() {
		// Must run while deviceModel still points to the model the listeners were added to.
		deviceModel.removePropertyChangeListener("ID", idListener);
		
		deviceModel.removePropertyChangeListener("disposed", deviceModelDisposeListener);
	}
	
	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(UUID uuid) {
		UUID oldUuid = this.uuid;
		this.uuid = uuid;
		
		firePropertyChange("uuid", oldUuid, uuid);
	}
}
