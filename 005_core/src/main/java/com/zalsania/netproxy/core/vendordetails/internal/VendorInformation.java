/*
 * Holds the vendor name, address, phone and URL. Each is paired with a validation result that a
 * VendorInformationValidator computes whenever the string is set. Each string setter fires its own
 * change event and passes the validator's result to the matching error setter. That setter then
 * calls checkErrors, which rebuilds the combined errors array from all four results. For each set,
 * listeners therefore see the value event, then the field error event, and then an errors event
 * only if the combined list changed.
 */
package com.zalsania.netproxy.core.vendordetails.internal;

import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.VendorInformationValidator;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendorInformation extends DisposableItem implements
		IVendorInformation {

	private VendorInformationValidator validator = new VendorInformationValidator();
	private String vendorName = "";
	private String vendorAddress = "";
	private String vendorPhone = "";
	private String vendorUrl = "";
	private ValidationResult vendorNameError = ValidationResult.OK;
	private ValidationResult vendorAddressError = ValidationResult.OK;
	private ValidationResult vendorPhoneError = ValidationResult.OK;
	private ValidationResult vendorUrlError = ValidationResult.OK;
	
	/**
	 * Null until the first checkErrors call. The constructor's first setter triggers that call, so
	 * the array is set once construction finishes.
	 */
	private IValidationError[] errors;

	/**
	 * Constructor.
	 * 
	 */
	public VendorInformation() {
		// Going through the setters, rather than relying only on the field initializers, validates
		// all four fields from the start. For example, if the validator rejects an empty address,
		// that error is already present right after construction.
		setVendorName("Vendor Name");
		setVendorAddress("");
		setVendorPhone("");
		setVendorUrl("");
	}

	@Override
	public String getVendorName() {
		return this.vendorName;
	}

	@Override
	public void setVendorName(final String vendorName) {
		final String oldVendorName = this.vendorName;
		this.vendorName = vendorName;
		firePropertyChange(PROP_VENDOR_NAME, oldVendorName, vendorName);
		// The value is stored and announced before its error is recomputed, so the error event
		// always follows the value event.
		setVendorNameError(validator.validateName(this.vendorName)); 
	}

	@Override
	public String getVendorAddress() {
		return this.vendorAddress;
	}

	@Override
	public void setVendorAddress(final String vendorAddress) {
		final String oldVendorAddress = this.vendorAddress;
		this.vendorAddress = vendorAddress;
		firePropertyChange(PROP_VENDOR_ADDRESS, oldVendorAddress,
				vendorAddress);
		setVendorAddressError(validator.validateAddress(this.vendorAddress));
	}

	@Override
	public String getVendorPhone() {
		return this.vendorPhone;
	}

	@Override
	public void setVendorPhone(final String vendorPhone) {
		final String oldVendorPhone = this.vendorPhone;
		this.vendorPhone = vendorPhone;
		firePropertyChange(PROP_VENDOR_PHONE, oldVendorPhone, vendorPhone);
		setVendorPhoneError(validator.validatePhone(this.vendorPhone));
	}

	@Override
	public String getVendorUrl() {
		return this.vendorUrl;
	}

	@Override
	public void setVendorUrl(final String vendorUrl) {
		final String oldVendorUrl = this.vendorUrl;
		this.vendorUrl = vendorUrl;
		firePropertyChange(PROP_VENDOR_URL, oldVendorUrl, vendorUrl);
		setVendorUrlError(validator.validateUrl(this.vendorUrl));
	}

	@Override
	public ValidationResult getVendorNameError() {
		return vendorNameError;
	}

	/**
	 * Public but not part of the interface. It lets callers set the result directly and still
	 * rebuilds errors, so the combined array stays in step with it.
	 */
	public void setVendorNameError(final ValidationResult vendorNameError) {
		final ValidationResult oldVendorNameError = this.vendorNameError;
		this.vendorNameError = vendorNameError;
		firePropertyChange(PROP_VENDOR_NAME_ERROR, oldVendorNameError,
				vendorNameError);
		checkErrors();
	}

	@Override
	public ValidationResult getVendorAddressError() {
		return vendorAddressError;
	}

	public void setVendorAddressError(final ValidationResult vendorAddressError) {
		final ValidationResult oldVendorAddressError = this.vendorAddressError;
		this.vendorAddressError = vendorAddressError;
		firePropertyChange(PROP_VENDOR_ADDRESS_ERROR, oldVendorAddressError,
				vendorAddressError);
		checkErrors();
	}

	@Override
	public ValidationResult getVendorPhoneError() {
		return vendorPhoneError;
	}

	public void setVendorPhoneError(final ValidationResult vendorPhoneError) {
		final ValidationResult oldVendorPhoneError = this.vendorPhoneError;
		this.vendorPhoneError = vendorPhoneError;
		firePropertyChange(PROP_VENDOR_PHONE_ERROR, oldVendorPhoneError,
				vendorPhoneError);
		checkErrors();
	}

	@Override
	public ValidationResult getVendorUrlError() {
		return vendorUrlError;
	}

	public void setVendorUrlError(final ValidationResult vendorUrlError) {
		final ValidationResult oldVendorUrlError = this.vendorUrlError;
		this.vendorUrlError = vendorUrlError;
		firePropertyChange(PROP_VENDOR_URL_ERROR, oldVendorUrlError,
				vendorUrlError);
		checkErrors();
	}
	
	@Override
	public IValidationError[] getErrors() {
		return this.errors;
	}
	
	public void setErrors(IValidationError[] errors) {
		// An element-wise match only replaces the reference and fires nothing, so listeners get an
		// errors event just when the list content changes.
		if (Arrays.equals(errors, this.errors)) {
			this.errors = errors;
		}
		else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}
	
	private void checkErrors() {
		// The order is fixed as name, address, phone, URL. For example, with only the phone and
		// URL results failing, the array is [phone error, URL error]; clearing the phone error
		// later shrinks it to one element and fires an event.
		final List<IValidationError> errors = new ArrayList<IValidationError>();
		if (vendorNameError.hasError()) {
			errors.add(vendorNameError.getError());
		}
		if (vendorAddressError.hasError()) {
			errors.add(vendorAddressError.getError());
		}
		if (vendorPhoneError.hasError()) {
			errors.add(vendorPhoneError.getError());
		}
		if (vendorUrlError.hasError()) {
			errors.add(vendorUrlError.getError());
		}
		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}

	@Override
	public String getErrorPath() {
		return "Vendor Details/Vendor Information";
	}

}
