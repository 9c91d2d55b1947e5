package com.zalsania.netproxy.core.products;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IProductManager extends IDisposableItem, IErrorableObject {

	/**
	 * This key is a phrase with spaces, unlike the camel-case property keys elsewhere; listeners
	 * must match it exactly.
	 */
	String PROP_PRODUCTCOLLECTIONCHANGED = "products collection changed";
	String PROP_COUNT_ERROR = "countError";
	
	/**
	 * NO_PRODUCTS is always reported as a warning and never as a hard error. Its error id is the
	 * constant name itself.
	 */
	public enum ProductManagerError implements IObjectDefinitionValidator.ObjectDefinitionError {
		NO_PRODUCTS;
		
		@Override
		public boolean isWarning() {
			return true;
		}

		@Override
		public String getErrorId() {
			return name();
		}
	}

	
	/**
	 * Gets product list by manager
	 * @return product list items
	 */
	IProduct[] getProducts();
	
	/**
	 * Adds new product by manager	 
     * @param deviceModel new product working with
	 */
	IProduct addNewProduct(IDeviceModel deviceModel);
	
	/**
	 * Adds new product by manager	 
     * @param deviceModel new product working with
	 */
	IProduct addNewProduct(IDeviceModel deviceModel, String macrosManuelEntry);
}
