/*
 * View model that mirrors one IVendorInformation for the editor UI. The constructor binds each of
 * its four values (name, address, phone, URL) and each value's validation result to the same-named
 * property of the core model in one DataBindingContext. It then copies the core's current values
 * into its own fields. Each setter fires a property change, which the binding carries to the core
 * model, and changes fired by the core model come back in through the setters. dispose tears the
 * bindings down inside the context's validation realm.
 */
package com.zalsania.netproxy.ui.editors.vendorInformationEditor.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class VendorInformationBean extends AbstractBean {

	public static final String	PROP_VENDOR_NAME			= "vendorName";
	public static final String	PROP_VENDOR_ADDRESS			= "vendorAddress";
	public static final String	PROP_VENDOR_PHONE			= "vendorPhone";
	public static final String	PROP_VENDOR_URL				= "vendorUrl";

	public static final String	PROP_VENDOR_NAME_ERROR		= "vendorNameError";
	public static final String	PROP_VENDOR_ADDRESS_ERROR	= "vendorAddressError";
	public static final String	PROP_VENDOR_PHONE_ERROR		= "vendorPhoneError";
	public static final String	PROP_VENDOR_URL_ERROR		= "vendorUrlError";

	private String				vendorName;
	private String				vendorAddress;
	private String				vendorPhone;
	private String				vendorUrl;

	private ValidationResult	vendorNameError;
	private ValidationResult	vendorAddressError;
	private ValidationResult	vendorPhoneError;
	private ValidationResult	vendorUrlError;

	/**
	 * The edited object, both the target of every binding and the value returned by getCoreModel.
	 */
	private IVendorInformation	coreModel;
	private DataBindingContext	bindingContext;

	public VendorInformationBean(IVendorInformation model) {
		this.coreModel = model;

		// The no-argument constructor uses the calling thread's default Realm, so the bean must be
		// created where a default realm is set.
		this.bindingContext = new DataBindingContext();

		// The first name is the bean property on this object and the second is the core model
		// property. They are identical for all eight bindings.
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_NAME, "vendorName");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_ADDRESS, "vendorAddress");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_PHONE, "vendorPhone");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_URL, "vendorUrl");

		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_NAME_ERROR, "vendorNameError");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_ADDRESS_ERROR, "vendorAddressError");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_PHONE_ERROR, "vendorPhoneError");
		this.bind(this.bindingContext, this, this.coreModel, PROP_VENDOR_URL_ERROR, "vendorUrlError");

		// Assigning fields directly fires no property change, so these copies push nothing back to
		// the core model.
		this.vendorName = this.coreModel.getVendorName();
		this.vendorAddress = this.coreModel.getVendorAddress();
		this.vendorPhone = this.coreModel.getVendorPhone();
		this.vendorUrl = this.coreModel.getVendorUrl();

		this.vendorNameError = this.coreModel.getVendorNameError();
		this.vendorAddressError = this.coreModel.getVendorAddressError();
		this.vendorPhoneError = this.coreModel.getVendorPhoneError();
		this.vendorUrlError = this.coreModel.getVendorUrlError();

	}

	public void dispose() {
		// exec runs the dispose immediately when already in the validation realm and otherwise
		// queues it there, so the bindings are removed on the realm's thread.
		this.bindingContext.getValidationRealm().exec(() -> {
			this.bindingContext.dispose();
		});
	}

	public IVendorInformation getCoreModel() {
		return this.coreModel;
	}

	public String getVendorName() {
		return vendorName;
	}

	/**
	 * The fired change event is what the binding observes, so assigning the field without firing
	 * would leave the core model's vendor name stale.
	 */
	public void setVendorName(String vendorName) {
		String oldVendorName = this.vendorName;
		this.vendorName = vendorName;
		firePropertyChange(PROP_VENDOR_NAME, oldVendorName, vendorName);
	}

	public String getVendorAddress() {
		return vendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		String oldVendorAddress = this.vendorAddress;
		this.vendorAddress = vendorAddress;
		firePropertyChange(PROP_VENDOR_ADDRESS, oldVendorAddress, vendorAddress);
	}

	public String getVendorPhone() {
		return vendorPhone;
	}

	public void setVendorPhone(String vendorPhone) {
		String oldVendorPhone = this.vendorPhone;
		this.vendorPhone = vendorPhone;
		firePropertyChange(PROP_VENDOR_PHONE, oldVendorPhone, vendorPhone);
	}

	public String getVendorUrl() {
		return vendorUrl;
	}

	public void setVendorUrl(String vendorUrl) {
		String oldVendorUrl = this.vendorUrl;
		this.vendorUrl = vendorUrl;
		firePropertyChange(PROP_VENDOR_URL, oldVendorUrl, vendorUrl);
	}

	public ValidationResult getVendorNameError() {
		return vendorNameError;
	}

	/**
	 * Validation results are bound like the values, so a result set on the core model arrives here
	 * through this setter and a bound UI can react to it.
	 */
	public void setVendorNameError(ValidationResult vendorNameError) {
		ValidationResult oldVendorNameError = this.vendorNameError;
		this.vendorNameError = vendorNameError;
		firePropertyChange(PROP_VENDOR_NAME_ERROR, oldVendorNameError, vendorNameError);
	}

	public ValidationResult getVendorAddressError() {
		return vendorAddressError;
	}

	public void setVendorAddressError(ValidationResult vendorAddressError) {
		ValidationResult oldVendorAddressError = this.vendorAddressError;
		this.vendorAddressError = vendorAddressError;
		firePropertyChange(PROP_VENDOR_ADDRESS_ERROR, oldVendorAddressError, vendorAddressError);
	}

	public ValidationResult getVendorPhoneError() {
		return vendorPhoneError;
	}

	public void setVendorPhoneError(ValidationResult vendorPhoneError) {
		ValidationResult oldVendorPhoneError = this.vendorPhoneError;
		this.vendorPhoneError = vendorPhoneError;
		firePropertyChange(PROP_VENDOR_PHONE_ERROR, oldVendorPhoneError, vendorPhoneError);
	}

	public ValidationResult getVendorUrlError() {
		return vendorUrlError;
	}

	public void setVendorUrlError(ValidationResult vendorUrlError) {
		ValidationResult oldVendorUrlError = this.vendorUrlError;
		this.vendorUrlError = vendorUrlError;
		firePropertyChange(PROP_VENDOR_URL_ERROR, oldVendorUrlError, vendorUrlError);
	}

	/**
	 * Observes viewProperty on the view model and modelProperty on the core model by bean property
	 * name. Null strategies give the default update policy in both directions.
	 */
	private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty) {
		IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
		IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);
		bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
	}

}
