package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.vendordetails.internal.VendorId;

/**
 * Interface for validating {@link VendorId}.
 */
public interface IVendorIdValidator extends IValidator<VendorId> {

	/**
	 * Marker type for vendor id errors.
	 */
	interface VendorIdError extends IValidationError {
	}

	/**
	 * Ids are the constant names, and none is a warning. VENDOR_ID_MAX is 4294967295, the largest
	 * unsigned 32-bit value. validateId receives the id as a String.
	 */
	public enum ValueError implements VendorIdError {
		VENDOR_ID_REQUIRED,
		VENDOR_ID_TOO_SMALL,
		VENDOR_ID_TOO_LONG;

		@Override
		public String getErrorId() {
			return name();
		}

		@Override
		public boolean isWarning()
		{
			return false;
		}
	}

	/** Vendor id max value */
	long VENDOR_ID_MAX = 4294967295L;

	/**
	 * Validate a vendor id.
	 * 
	 * @param vendorId
	 *            vendor id to validate
	 * @return validation result
	 */
	ValidationResult validateId(String vendorId);

}
