/*
 * Holds one fieldbus protocol's vendor id string, validates it on every non-null set, and mirrors
 * the validation result into an errors array. Setting the value flows into setValueError, which
 * rebuilds the array and calls setErrors. Each step fires its own property change, so listeners
 * see value, valueError and errors events in that order.
 */
package com.zalsania.netproxy.core.vendordetails.internal;

import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.VendorIdValidator;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendorId extends DisposableItem implements IVendorId {

	/** Default value for vendor id */
	private static final String VENDOR_ID_DEFAULT_VALUE = "1";

	private FieldbusProtocol protocol;
	private String value = VENDOR_ID_DEFAULT_VALUE;
	private ValidationResult valueError = ValidationResult.OK;
	private IValidationError[] errors;
	private VendorIdValidator validator = new VendorIdValidator();

	/**
	 * Constructor.
	 * 
	 * @param protocol
	 */
	public VendorId(final FieldbusProtocol protocol) {
		this.protocol = protocol;
		// Starts empty rather than null, matching the OK valueError; the constructor does not run
		// the default value through the validator.
		this.errors = new IValidationError[0];
	}

	@Override
	public FieldbusProtocol getProtocol() {
		return protocol;
	}

	@Override
	public void setProtocol(final FieldbusProtocol protocol) {
		final FieldbusProtocol oldProtocol = this.protocol;
		this.protocol = protocol;
		firePropertyChange(PROP_PROTOCOL, oldProtocol, protocol);
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		final String oldValue = this.value;
		this.value = value;
		firePropertyChange(PROP_VALUE, oldValue, value);
		// A null value skips validation, so valueError keeps whatever result the previous value
		// produced.
		if (value != null) {
			setValueError(validator.validateId(this.value));
		}
	}

	@Override
	public ValidationResult getValueError() {
		return valueError;
	}

	@Override
	public void setValueError(final ValidationResult valueError) {
		final ValidationResult oldValueError = this.valueError;
		this.valueError = valueError;
		firePropertyChange(PROP_VALUE_ERROR, oldValueError, valueError);

		final List<IValidationError> errors = new ArrayList<IValidationError>();
		if (this.valueError.hasError()) {
			errors.add(this.valueError.getError());
		}

		// Holds zero or one element: the valueError's error, when it has one.
		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// Arrays.equals compares element by element, so an unchanged error list swaps the
		// reference without firing an errors event.
		if (Arrays.equals(errors, this.errors)) {
			this.errors = errors;
		}
		else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		return "Vendor Details/Vendor ID";
	}

}
