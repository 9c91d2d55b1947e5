/*
 * Checks the vendor name, address, phone and URL against length and character rules. isValid stops
 * at the first failing field in that order and returns a boolean, while validate runs all four and
 * maps each failing field name to its error. Only the name is required; the other three may be
 * empty, but they must not be null, since their checks begin by calling length.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.IVendorInformationValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

public class VendorInformationValidator implements IVendorInformationValidator {

	@Override
	public boolean isValid(IVendorInformation vendor) {
		if(!validateName(vendor.getVendorName()).isOk())
		{
			return false;
		}
		if(!validateAddress(vendor.getVendorAddress()).isOk())
		{
			return false;
		}
		if(!validatePhone(vendor.getVendorPhone()).isOk())
		{
			return false;
		}
		if(!validateUrl(vendor.getVendorUrl()).isOk())
		{
			return false;
		}
		return true;
	}

	@Override
	public ValidationResult validateName(String vendorName) {
		if (vendorName == null || vendorName.isEmpty())
			return new ValidationResult(
					IVendorInformationValidator.VendorNameError.VENDOR_NAME_REQUIRED);
		if(vendorName.length() > 63)
			return new ValidationResult(
					IVendorInformationValidator.VendorNameError.VENDOR_NAME_TOO_LONG);
		
		//name must be valid UTF-8 and must not contain [ or ]
		if(!isValidUTF8(vendorName) || !vendorName.matches("^[^\\[\\]]+$"))
			return new ValidationResult(
					IVendorInformationValidator.VendorNameError.VENDOR_NAME_ILLEGAL_CHARS);
		
		return ValidationResult.OK;
	}

	/**
	 * A new encoder reports malformed input, such as an unpaired surrogate, as a
	 * CharacterCodingException, so such strings return false; any string of well-formed UTF-16
	 * survives the round trip.
	 */
	private boolean isValidUTF8(String input) {
	    // Start an UTF-8 decoder instance with strict error handling
	    CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
	    CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();

	    try {
	        // Try to encode it
	        ByteBuffer tmp;
	        tmp = encoder.encode(CharBuffer.wrap(input));

	        // Try to decode it
	        decoder.decode(tmp);
	        return true;
	    } catch (CharacterCodingException badInputException) {
	        return false;
	    }
	}
	
	/**
	 * At most 127 characters. In Java regex \p{Print} means printable ASCII, space through tilde,
	 * so an address containing "ü" or a line break is rejected, while an empty address passes.
	 */
	@Override
	public ValidationResult validateAddress(String vendorAddress) {
		if(!(vendorAddress.length() <= 127))
			return new ValidationResult(
					IVendorInformationValidator.VendorAddressError.VENDOR_ADDRESS_TOO_LONG);
		if(false == vendorAddress.matches("[\\p{Print}]*"))
			return new ValidationResult(
					IVendorInformationValidator.VendorAddressError.VENDOR_ADDRESS_ILLEGAL_CHARS);
		
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validatePhone(String vendorPhone) {
		if(!(vendorPhone.length() <= 63))
			return new ValidationResult(
					IVendorInformationValidator.VendorPhoneError.VENDOR_PHONE_TOO_LONG);
		// The pattern allows an optional leading plus followed by digits, hyphens, slashes,
		// parentheses and spaces; "+49 (0)30/123-45" passes and "ext. 12" fails. The length test
		// lets an empty number through, which the pattern alone would reject.
		if(false == vendorPhone.matches("^\\+?[\\d\\-\\/\\(\\) ]+$") && vendorPhone.length() > 0)
			return new ValidationResult(
					IVendorInformationValidator.VendorPhoneError.VENDOR_PHONE_ILLEGAL_CHARS);

		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateUrl(String vendorUrl) {
		// Same printable-ASCII rule as the address, with a 63-character limit; the structure of
		// the URL itself is not checked.
		if(!(vendorUrl.length() <= 63))
			return new ValidationResult(
					IVendorInformationValidator.VendorUrlError.VENDOR_URL_TOO_LONG);
		if(false == vendorUrl.matches("[\\p{Print}]*"))
			return new ValidationResult(
					IVendorInformationValidator.VendorUrlError.VENDOR_URL_ILLEGAL_CHARS);

		return ValidationResult.OK;
	}

	/**
	 * Runs all four checks and casts each error to DeviceVendorError before storing it under its
	 * field name; the map is empty when every field passes.
	 */
	@Override
	public Map<String, IValidationError> validate(IVendorInformation vendor) {
		ValidationResult validationResult = null;
		Map<String, IValidationError> errors = new HashMap<String, IValidationError>();
		
		if ((validationResult = validateName(vendor.getVendorName())).hasError()) {
			errors.put("vendorName", (DeviceVendorError)validationResult.getError());
		}
		
		if ((validationResult = validateAddress(vendor.getVendorAddress())).hasError()) {
			errors.put("vendorAddress", (DeviceVendorError)validationResult.getError());
		}

		if ((validationResult = validatePhone(vendor.getVendorPhone())).hasError()) {
			errors.put("vendorPhone", (DeviceVendorError)validationResult.getError());
		}
		
		if ((validationResult = validateUrl(vendor.getVendorUrl())).hasError()) {
			errors.put("vendorUrl", (DeviceVendorError)validationResult.getError());
		}

		return errors;
	}

}
