/*
 * Keeps a product's array of macros and a merged array of their validation errors. setMacross
 * diffs the old and new arrays. Added macros get the errors listener and the product, and their
 * name is set again so that they re-validate. Removed macros are disposed and their errors are
 * subtracted. errorsEvent applies each macro's "errors" diff to the merged array, and setErrors
 * fires "errors" only when the content changes. The WebManager built in the constructor listens to
 * this manager. dispose disposes every macro, then that WebManager, then the base item.
 */
package com.zalsania.netproxy.core.products.internal;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebContentMacrosManager extends DisposableItem implements IWebContentMacrosManager {
	
	private IWebContentMacros[] macross = new IWebContentMacros[0];
	private IProduct product;
	
	private IValidationError[] errors = new IValidationError[0];
	
	/**
	 * Works on diffs rather than whole arrays: an event going from [a] to [b] removes a and
	 * appends b, leaving other macros' errors untouched. List.remove drops only the first equal
	 * entry, so duplicates reported by two macros are removed one at a time.
	 */
	private PropertyChangeListener errorsEvent = (evt) ->
	{
		List<IValidationError> errorList = new ArrayList<IValidationError>();
		errorList.addAll(Arrays.asList(errors));
		
		Object[] oldErrors = (Object[]) evt.getOldValue();
		Object[] newErrors = (Object[]) evt.getNewValue();
		
		Object[] added = ArrayComparer.getAdded(oldErrors, newErrors);
		Object[] removed = ArrayComparer.getRemoved(oldErrors, newErrors);
		
		for (Object item : added) 
			errorList.add((IValidationError) item);

		for (Object item : removed)
			errorList.remove(item);
		
		setErrors(errorList.toArray(new IValidationError[errorList.size()]));
	};
	
	private WebManager macrosManager;
	
	public WebContentMacrosManager(IProduct product) {
		this.product = product;
		// Created after product is assigned, because the WebManager constructor reads the product
		// through getProduct.
		this.macrosManager = new WebManager(this);
	}
	
	@Override
	public void dispose(){
		for (IWebContentMacros macros : macross) {
			macros.dispose();
		}
		macrosManager.dispose();
		super.dispose();
	}

	@Override
	public IWebContentMacros[] getMacross() {
		return macross;
	}

	@Override
	public void setMacross(IWebContentMacros[] newValue) {
		
		IWebContentMacros[] oldMacross = this.getMacross();
		macross = newValue;
			
		Object[] added = ArrayComparer.getAdded(oldMacross, macross);
		for(Object o : added){
			// The listener is attached before setProduct, so the validation that setProduct
			// triggers already reports its errors to the merged array.
			if(o instanceof IWebContentMacros) {
				((IWebContentMacros) o).addPropertyChangeListener("errors", errorsEvent);
				((IWebContentMacros) o).setProduct(this.product);
				((IWebContentMacros) o).setMacros(((IWebContentMacros) o).getMacros());
			}
		}
		// Before disposal, each removed macro re-validates against the manager, which no longer
		// holds it in the array.
		Object[] removed = ArrayComparer.getRemoved(oldMacross, macross);
		for(Object o : removed){
			if(o instanceof IWebContentMacros) {
				((IWebContentMacros) o).setMacros(((IWebContentMacros) o).getMacros());
				((IWebContentMacros) o).dispose();
				// A synthetic event from the macro's current errors to none subtracts them from
				// the merged array before the listener is detached.
				errorsEvent.propertyChange(new PropertyChangeEvent(o, "errors", ((IWebContentMacros) o).getErrors(), new IValidationError[0]));
				((IWebContentMacros) o).removePropertyChangeListener("errors", errorsEvent);
			}
		}
	
		// WebManager receives this event and rebuilds the product's system properties from the new
		// array.
		firePropertyChange("macross", oldMacross, macross);
	}

	@Override
	public IProduct getProduct() {
		return this.product;
	}

	@Override
	public IValidationError[] getErrors() {
		return this.errors;
	}
	
	public void setErrors(IValidationError[] newValue)
	{
		// When the content is equal, the new reference is stored without an event, so listeners
		// are not told about a no-op change.
		if (Arrays.equals(newValue, this.errors))
		{
			this.errors = newValue;
		}
		else
		{
			IValidationError[] oldErrors = this.errors;
			this.errors = newValue;
			firePropertyChange("errors", oldErrors, newValue);
		}
	}

	@Override
	public String getErrorPath() {
		return String.format("Product Details/%s/Product Macros", product.getName());
	}
}
