package com.zalsania.netproxy.core.products;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Holds a product's macro entries as an array; setMacross hands over the entire collection at
 * once.
 */
public interface IWebContentMacrosManager extends IDisposableItem, IErrorableObject {
public static final String PROP_MACROSS = "macross";


	/**
	 * Gets Macros items collection
	 * @return Macros items
	 */
	IWebContentMacros[] getMacross();
	
	/**
	 * Sets  Macros items collection
	 * @param macross the Macros items to set
	 */
	public void setMacross(IWebContentMacros[] macross);
	
	/**
	 * Gets product
	 *
	 * @return product
	 */
	public IProduct getProduct();
	
}
