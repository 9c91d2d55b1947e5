package com.zalsania.netproxy.core.products;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * One macro entry of a product: the macro text and what it expands to. Only the macro text carries
 * a validation result; the expansion has none.
 */
public interface IWebContentMacros extends IDisposableItem, IErrorableObject {
	String PROP_MACROS = "macros";
	String PROP_EXPANDS_TO = "expandsTo";
	/**
	 * Unlike the type information errors, this result has a setter, so it can be assigned from
	 * outside the entry.
	 */
	String PROP_MACROS_ERROR = "macrosError";
	
	/**
	 * Gets product
	 *
	 * @return product
	 */
	IProduct getProduct();
	
	/**
	 * Sets product
	 */
	void setProduct(IProduct product);
	
	/**
	 * Gets Macros of the macros list item
	 * @return Macros
	 */
	String getMacros();
	
	/**
	 * Sets Macros of the macros list item
	 */
	void setMacros(String name);
	
	/**
	 * Gets Expands To of the macros list item
	 * @return Expands To
	 */
	String getExpandsTo();
	
	/**
	 * Sets Expands To of the macros list item
	 */
	void setExpandsTo(String name);
	
	/**
	 * Gets validation result for Macros property
	 *
	 * @return validation result
	 */
	ValidationResult getMacrosError();

	/**
	 * Sets validation result for Macros property
	 *
	 * @param macrosError Macros validation result
	 */
	void setMacrosError(ValidationResult macrosError);
}
