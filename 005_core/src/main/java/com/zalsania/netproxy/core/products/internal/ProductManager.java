/*
 * Keeps the ordered list of products and publishes "products collection changed" events carrying
 * snapshots from before and after each change. New products get a random UUID and a listener on
 * their "disposed" property. When a product reports disposal, that listener unhooks itself, drops
 * the product and fires the event, unless the manager is already disposed. Disposing the manager
 * disposes every product. A settable count validation result is what getErrors reports.
 */
package com.zalsania.netproxy.core.products.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Class to organize the product directory
 */
public class ProductManager extends AbstractBean implements IProductManager {
	
	private final List<IProduct> products = new ArrayList<IProduct>();
	private PropertyChangeListener productDisposeListener;
	private boolean isDisposed = false;

	/**
	 * The only source of getErrors; it starts as OK, so there are no errors until setCountError is
	 * called.
	 */
	private ValidationResult countError = ValidationResult.OK;

	private Logger logger = Logger.getLogger(getClass().getName());
 
	public ProductManager() {
		
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	  
		// Keeps the list in step with products that are disposed elsewhere, for example when their
		// device model is disposed.
		productDisposeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {

				if(evt.getSource() instanceof IProduct) {
					if(evt.getPropertyName() == "disposed") {
						IProduct product = (IProduct) evt.getSource();
						
						if(product instanceof IBean) { 
							product.removePropertyChangeListener("disposed", productDisposeListener);
						}
						
						String message = String.format("[ProductManager] Removing %s.", ((IProduct) evt.getSource()).getID());
						logger.info(message);

						// The snapshot is taken before removal so the event carries the before and
						// after arrays.
						IProduct[] old = getProducts();
						products.remove(evt.getSource());
						// During manager disposal each removed product would otherwise fire its
						// own collection event; the flag suppresses them.
						if(isDisposed() == false) {
							firePropertyChange("products collection changed", old, getProducts());
							System.out.println("+++ ProductManager handler of PROP_DISPOSED: IProductManager.PROP_PRODUCTCOLLECTIONCHANGED fired.");	
						}
					}
				}
				
			}
		};
    }

	@Override
	public IProduct addNewProduct(final IDeviceModel deviceModel) {
		
		// The default name comes from the current count: with 2 products it is "Product 2". Names
		// are not checked for uniqueness.
		return addNewProduct(deviceModel, String.format("Product %d", products.size()));
	}

	@Override
	public IProduct addNewProduct(final IDeviceModel deviceModel, final String name) {

		Validate.notNull(deviceModel);
		
		IProduct[] old = getProducts();
		
		
		
		Product product = new Product(deviceModel, name, UUID.randomUUID());
		// A null result is returned only when addProduct reports that nothing was added.
		if(!addProduct(product)) product = null;
		
		if(product != null) {
			this.firePropertyChange("products collection changed", old, getProducts());
			logger.info(String.format("[ProductManager] New product added: %s.", product.getName()));
		}
		
		return product;
	}

	public boolean addProduct(final IProduct product) {
		Validate.notNull(product);
		boolean retVal = false;
		boolean exists = false;
		
		for(IProduct prod : getProducts()) {
			// Duplicates are detected by instance identity, not equals, so two distinct products
			// with equal data are both kept.
			if(prod == product) {
				exists = true;
				break;
			}
		}
		
		if(!exists) {
			logger.info(String.format("[ProductManager] Adding product: %s.", product.getName()));

			// Unlike addNewProduct, this method fires no collection event, so direct callers must
			// fire one if listeners need to know.
			product.addPropertyChangeListener("disposed", productDisposeListener);
			retVal = products.add(product);	
		}
		
		return retVal;
	}
	@Override
	public IProduct[] getProducts() {
		// A new array is returned on each call, so callers can keep it as a stable snapshot.
		return products.toArray(new IProduct[products.size()]);
	}
	@Override
	public void dispose() {
		// The flag is set before clear runs so the dispose listener stays silent while products
		// are removed.
		isDisposed = true;
		clear();
	}
	@Override
	public boolean isDisposed() {
		return isDisposed;
	}

	private void clear() {
		String message = String.format("[ProductManager] Clear products: Number of products to be cleared %d.", products.size());
		logger.info(message);

		if(!products.isEmpty()) {
			// Iterates over a copy because disposing a product can reach productDisposeListener,
			// which removes that product from products.
			final List<IProduct> productsCopy = new ArrayList<IProduct>(products);
			for(IProduct product : productsCopy) {
				product.dispose();
			}
		}

	}
		
	public void setCountError(ValidationResult error) {

		// The old errors are captured before countError changes so the "errors" event reports both
		// states.
		IValidationError[] oldErrors = getErrors();
		ValidationResult oldCountError = countError;
		countError = error;
		
		this.firePropertyChange("countError", oldCountError, error);
		this.firePropertyChange("errors", oldErrors, getErrors());
	}
	
	public ValidationResult getCountError() {
		return countError;
	}
	
	@Override
	public IValidationError[] getErrors() {
		// Returns at most one error: the count error's, when it has one.
		return countError.hasError() ? new IValidationError[] { countError.getError() } : new IValidationError[0];
	}
	@Override
	public String getErrorPath() {
		return "Products";
	}
}
