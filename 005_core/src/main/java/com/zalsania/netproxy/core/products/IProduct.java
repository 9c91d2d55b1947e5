package com.zalsania.netproxy.core.products;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;

import java.util.UUID;

/**
 * A product list item bound to one device model, with its own type information and web content
 * macros.
 */
public interface IProduct extends IDisposableItem {
	String PROP_UUID = "uuid";
	/**
	 * This key is upper-case "ID", matching getID/setID, while the other keys are camel case.
	 */
	String PROP_ID = "ID";
	String PROP_NAME = "name";
	String PROP_DEVICE_MODEL = "deviceModel";
	
	/**
	 * Returns unique ID of the product list item
	 * @return ID
	 */		
	UUID getUuid();	
	
	/**
	 * Sets unique ID of the product list item
	 * @param uuid
	 */
	void setUuid(UUID uuid);

	/**
	 * Gets DeviceModel of the product list item
	 * @return DeviceModel
	 */
	IDeviceModel getDeviceModel();
	
	/**
	 * Gets DeviceModel name of the product list item
	 * @return DeviceModel name
	 */

	String getDeviceModelName();
	/**
	 * Gets  name of the product list item
	 * @return  name
	 */
	String getName();
	
	/**
	 * Sets  name of the product list item
	 */
	void setName(String name);
	
	/**
	 * Gets  ID of the product list item
	 * @return ID
	 */
	String getID();
	
	/**
	 * Sets ID of the product list item
	 */
	void setID(String nextPackageProduct);
	
	/**
	 * Returns product type information
	 */
	IProductTypeInformation getProductTypeInformation();
	
	/**
	 * @return web content macros manager of the product
	 * */
	IWebContentMacrosManager getWebContentsMacrosManager();
}
