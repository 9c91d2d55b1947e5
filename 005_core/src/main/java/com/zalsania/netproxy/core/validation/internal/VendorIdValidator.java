/*
 * Checks that a vendor id string is a decimal number in the unsigned 32-bit range 1 to 4294967295;
 * isValid reduces that check to a boolean.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.validation.IVendorIdValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.internal.VendorId;

public class VendorIdValidator implements IVendorIdValidator {

	@Override
	public boolean isValid(VendorId object) {
		return validateId(object.getValue()).isOk();
	}

	@Override
	public ValidationResult validateId(String value) {
		if (value == null || value.equals(""))
			return new ValidationResult(IVendorIdValidator.ValueError.VENDOR_ID_REQUIRED);
		else
		{
			long longVendorId = 0;
			// Any parse failure, including letters as in "12a" or values beyond the range of long,
			// reports VENDOR_ID_TOO_LONG. "0" and "-5" give TOO_SMALL, and "4294967296" gives
			// TOO_LONG.
			try {
				longVendorId = Long.parseLong(value);
			} catch (NumberFormatException e) {
				return new ValidationResult(IVendorIdValidator.ValueError.VENDOR_ID_TOO_LONG);
			}
			
			if (longVendorId <= 0)
				return new ValidationResult(IVendorIdValidator.ValueError.VENDOR_ID_TOO_SMALL);
			else if (longVendorId > 0xFFFFFFFFL)
				return new ValidationResult(IVendorIdValidator.ValueError.VENDOR_ID_TOO_LONG);
		}
		
		return ValidationResult.OK;
	}

}
