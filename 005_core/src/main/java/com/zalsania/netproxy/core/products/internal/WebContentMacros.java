/*
 * Holds one macro name and its expansion for a product. Each change is published as a property
 * event. Once a product is set, the name is re-validated through the validator against the
 * product's macros manager. Validation results go into macrosError, and setMacrosError turns each
 * change into both a "macrosError" and an "errors" event, so listeners that track the error array
 * see it. getErrors builds that array fresh on each call from the single stored result.
 */
package com.zalsania.netproxy.core.products.internal;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.WebContentMacrosValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.List;

/** Web Content Macros
 * 
 * 
 */
public class WebContentMacros extends DisposableItem implements IWebContentMacros {

	private IProduct product = null;
	
	private String macros;
	private String expandsTo;
	
	/**
	 * Starts as OK so that getErrors returns an empty array before any validation has run.
	 */
	private ValidationResult macrosError = ValidationResult.OK;
	
	private WebContentMacrosValidator validator;
	
	public WebContentMacros(){
		validator = new WebContentMacrosValidator();
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#getProduct()
	 */
	@Override
	public IProduct getProduct() {
		return product;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#setProduct(com.zalsania.netproxy.core.products.IProduct)
	 */
	@Override
	public void setProduct(IProduct newValue) {
		product = newValue;
		// Validation runs only once a product is attached, because the validator needs that
		// product's macros manager to compare against; setting null leaves the previous error in
		// place.
		if(product != null)
			this.setMacrosError(validator.validateMacros(this, this.product.getWebContentsMacrosManager()));
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#getMacros()
	 */
	@Override
	public String getMacros() {
		return macros;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#setMacros(java.lang.String)
	 */
	@Override
	public void setMacros(String newValue) {
		String oldMacros = this.macros;
		this.macros = newValue;
		this.firePropertyChange("macros", oldMacros, this.macros);
		// Validation runs after the "macros" event has fired, so listeners see the new name before
		// its error result changes.
		if(product != null)
			this.setMacrosError(validator.validateMacros(this, product.getWebContentsMacrosManager()));
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#getExpandsTo()
	 */
	@Override
	public String getExpandsTo() {
		return expandsTo;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#setExpandsTo(java.lang.String)
	 */
	@Override
	public void setExpandsTo(String newValue) {
		String oldExpandsTo = this.expandsTo;
		this.expandsTo = newValue;
		this.firePropertyChange("expandsTo", oldExpandsTo, this.expandsTo);		
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#getMacrosError()
	 */
	@Override
	public ValidationResult getMacrosError() {
		return macrosError;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.products.IWebContentMacros#setMacrosError(com.zalsania.netproxy.core.validation.ValidationResult)
	 */
	@Override
	public void setMacrosError(ValidationResult newValue) {
		// The array is captured before the assignment so that the "errors" event carries both old
		// and new arrays, which a listener can diff.
		IValidationError[] oldErrors = this.getErrors();
		ValidationResult oldMacrosError = this.macrosError;
		this.macrosError = newValue;
		this.firePropertyChange("macrosError", oldMacrosError, this.macrosError);		
		this.firePropertyChange("errors", oldErrors, this.getErrors());
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.validation.IValidationItem#getErrors()
	 */
	@Override
	public IValidationError[] getErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();
		
		// A result with an error gives a one-element array; any other result gives an empty array.
		if(this.macrosError.hasError())
			errors.add(this.macrosError.getError());

		return errors.toArray(new IValidationError[errors.size()]);
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.validation.IValidationItem#getErrorPath()
	 */
	@Override
	public String getErrorPath() {
		// Reads the product's name, so a product must be attached before this is called.
		return String.format("Product Details/%s/Product Macros", product.getName());
	}

}
