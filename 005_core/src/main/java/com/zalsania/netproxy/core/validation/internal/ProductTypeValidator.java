/*
 * Checks each field of a product type description for presence, length and allowed characters, and
 * returns a ValidationResult that holds either an error constant or OK. Each field has its own
 * validate method. isValid chains them with && so it stops at the first failure and yields only a
 * boolean, while validate calls every check and gathers the failures into a map keyed by field
 * name. Version fields arrive as raw strings and are wrapped in a new VersionString before
 * checking, so their format rules come from VersionString.isValid.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.products.internal.ProductTypeInformation;
import com.zalsania.netproxy.core.validation.IProductTypeValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class ProductTypeValidator implements IProductTypeValidator {

	/**
	 * Characters refused in product names by isAllowedProductNameCharacter; letters, digits and
	 * space characters are accepted before this set is consulted, and any other character outside
	 * it is accepted as well.
	 */
	private static String FORBIDDEN_SPECIAL_CHARS = "<>:\"/\\|?*&[]";
	
	/**
	 * Short-circuits: once one field fails, later getters and checks are not run, so the result
	 * only says that something failed and validate is needed to learn which field. Each
	 * VersionString here comes from new, so the null branches in the version checks never fire on
	 * this path.
	 */
	@Override
	public boolean isValid(ProductTypeInformation productType) {
		return validateProductName(productType.getProductName()).isOk()
				&& validateProductId(productType.getProductId()).isOk()
				&& validateProductType(productType.getProductType()).isOk()
				&& validateOrderId(productType.getOrderId()).isOk()
				&& validateProfileId(productType.getProfileId()).isOk()
				&& validateProfileType(productType.getProfileType()).isOk()
				&& validateProductRevision(
						new VersionString(productType.getProductRevision())).isOk()
				&& validateHardwareName(productType.getHardwareName()).isOk()
				&& validateHardwareVersion(
						new VersionString(productType.getHardwareVersion())).isOk()
				&& validateSoftwareName(productType.getSoftwareName()).isOk()
				&& validateSoftwareVersion(
						new VersionString(productType.getSoftwareVersion())).isOk()
				&& validateBootloaderName(productType.getBootloaderName()).isOk()
				&& validateBootloaderVersion(
				new VersionString(productType.getBootloaderVersion())).isOk();
	}

	/**
	 * Checks run in this order: null or empty, then more than 123 characters, then the first
	 * character refused by isAllowedProductNameCharacter. A long name with a bad character
	 * therefore reports TOO_LONG. Example: "Valve/2" fails at '/' with ILLEGAL_CHARS, while
	 * "Valve-2" passes.
	 */
	@Override
	public ValidationResult validateProductName(String productName) {
		
		if (productName == null || productName.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProductNameError.PRODUCT_NAME_REQUIRED);
		} else if (productName.length() > 123) {
			return new ValidationResult(IProductTypeValidator.ProductNameError.PRODUCT_NAME_TOO_LONG);
		} else {
			for (char c : productName.toCharArray()) {
				if (!isAllowedProductNameCharacter(c)) {
					return new ValidationResult(IProductTypeValidator.ProductNameError.PRODUCT_NAME_ILLEGAL_CHARS);
				}
			}
		}
		
		return ValidationResult.OK;
	}

	/**
	 * Accepts 1 to 31 ASCII digits, read as a decimal integer whose value is not zero.
	 */
	@Override
	public ValidationResult validateProductId(String productId) {
		
		// Length is tested before the digit pattern, so a 40-character string of letters reports
		// TOO_LONG rather than INVALID; the pattern admits only ASCII 0 to 9, so a sign or a space
		// makes the id INVALID.
		if (productId == null || productId.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProductIdError.PRODUCT_ID_REQUIRED);
		} else if (productId.length() > 31) {
			return new ValidationResult(IProductTypeValidator.ProductIdError.PRODUCT_ID_TOO_LONG);
		} else if (!productId.matches("[0-9]+")) {
			return new ValidationResult(IProductTypeValidator.ProductIdError.PRODUCT_ID_INVALID);
		} else {
			// Thirty-one digits can exceed the range of long, which holds 19 digits, so BigInteger
			// parses the value for the zero test. Example: "000" passes the digit pattern but has
			// signum 0 and yields PRODUCT_ID_ZERO, while "007" is accepted with its leading zeros.
			BigInteger productIdBigInt = new BigInteger(productId);
			if (productIdBigInt.signum() == 0) {
				return new ValidationResult(IProductTypeValidator.ProductIdError.PRODUCT_ID_ZERO);
			}
		}
		
		return ValidationResult.OK;
	}

	/**
	 * Only presence and the 123-character limit are checked; unlike the product name, any
	 * characters are allowed.
	 */
	@Override
	public ValidationResult validateProductType(String productType) {
		
		if (productType == null || productType.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProductTypeError.PRODUCT_TYPE_REQUIRED);
		} else  if (productType.length() > 123) {
			return new ValidationResult(IProductTypeValidator.ProductTypeError.PRODUCT_TYPE_TOO_LONG);
		}
		
		return ValidationResult.OK;
	}

	/**
	 * Presence and at most 31 characters; the content is not checked.
	 */
	@Override
	public ValidationResult validateOrderId(String orderId) {

		if (orderId == null || orderId.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.OrderIdError.PRODUCT_ORDER_ID_REQUIRED);
		} else if (orderId.length() > 31) {
			return new ValidationResult(IProductTypeValidator.OrderIdError.PRODUCT_ORDER_ID_TOO_LONG);
		}
		
		return ValidationResult.OK;
	}

	/**
	 * Unlike the product id, zero is accepted, so "0" and "0000" pass. The length check comes
	 * first, so 32 digits report TOO_LONG rather than INVALID.
	 */
	@Override
	public ValidationResult validateProfileId(String profileId) {
		if (profileId == null || profileId.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProfileIdError.PRODUCT_PROFILE_ID_REQUIRED);
		} else if (profileId.length() > 31) {
			return new ValidationResult(IProductTypeValidator.ProfileIdError.PRODUCT_PROFILE_ID_TOO_LONG);
		}

		if (!profileId.matches("[0-9]+")) {
			return new ValidationResult(IProductTypeValidator.ProfileIdError.PRODUCT_PROFILE_ID_INVALID);
		}

		return ValidationResult.OK;
	}

	/**
	 * Presence and at most 31 characters; any characters are allowed.
	 */
	@Override
	public ValidationResult validateProfileType(String profileType) {

		if (profileType == null || profileType.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProfileTypeError.PRODUCT_PROFILE_TYPE_REQUIRED);
		} else if (profileType.length() > 31) {
			return new ValidationResult(IProductTypeValidator.ProfileTypeError.PRODUCT_PROFILE_TYPE_TOO_LONG);
		}
		
		return ValidationResult.OK;
	}

	/**
	 * Order: presence, then format through VersionString.isValid, then length, so a malformed
	 * 40-character revision reports INVALID. This check accepts at most 30 characters, whereas the
	 * software and hardware versions accept 31 and the bootloader version 32.
	 */
	@Override
	public ValidationResult validateProductRevision(VersionString productRevision) {
		
		if (productRevision == null || productRevision.toString().isEmpty()) {
			return new ValidationResult(IProductTypeValidator.ProductRevisionError.PRODUCT_REVISION_REQUIRED);
		} else if (!productRevision.isValid()) {
			return new ValidationResult(IProductTypeValidator.ProductRevisionError.PRODUCT_REVISION_INVALID);
		} else if (productRevision.toString().length() >= 31) {
			// must be less than 31 characters
			return new ValidationResult(IProductTypeValidator.ProductRevisionError.PRODUCT_REVISION_TOO_LONG);
		}
		return ValidationResult.OK;
	}

	/**
	 * Presence and at most 31 characters; any characters are allowed.
	 */
	@Override
	public ValidationResult validateSoftwareName(String softwareName) {
		if (softwareName == null || softwareName.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.SoftwareNameError.SOFTWARE_NAME_REQUIRED);
		} else if (softwareName.length() > 31) {
			return new ValidationResult(IProductTypeValidator.SoftwareNameError.SOFTWARE_NAME_TOO_LONG);
		}
		return ValidationResult.OK;
	}

	/**
	 * Same order as the revision check; a valid version of exactly 31 characters is the longest
	 * accepted.
	 */
	@Override
	public ValidationResult validateSoftwareVersion(VersionString softwareVersion) {

		if (softwareVersion == null || softwareVersion.toString().isEmpty()) {
			return new ValidationResult(IProductTypeValidator.SoftwareVersionError.SOFTWARE_VERSION_REQUIRED);
		} else if (!softwareVersion.isValid()) {
			return new ValidationResult(IProductTypeValidator.SoftwareVersionError.SOFTWARE_VERSION_INVALID);
		} else if (softwareVersion.toString().length() > 31) {
			return new ValidationResult(IProductTypeValidator.SoftwareVersionError.SOFTWARE_VERSION_TOO_LONG);
		}
	
		return ValidationResult.OK;
	}

	/**
	 * Presence and at most 31 characters; any characters are allowed.
	 */
	@Override
	public ValidationResult validateHardwareName(String hardwareName) {

		if (hardwareName == null || hardwareName.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.HardwareNameError.HARDWARE_NAME_REQUIRED);
		} else if (hardwareName.length() > 31) {
			return new ValidationResult(IProductTypeValidator.HardwareNameError.HARDWARE_NAME_TOO_LONG);
		}

		return ValidationResult.OK;
	}
	
	/**
	 * Same order as the revision check; at most 31 characters.
	 */
	@Override
	public ValidationResult validateHardwareVersion(VersionString hardwareVersion) {

		if (hardwareVersion == null || hardwareVersion.toString().isEmpty()) {
			return new ValidationResult(IProductTypeValidator.HardwareVersionError.HARDWARE_VERSION_REQUIRED);
		} else if (!hardwareVersion.isValid()) {
			return new ValidationResult(IProductTypeValidator.HardwareVersionError.HARDWARE_VERSION_INVALID);
		} else if (hardwareVersion.toString().length() > 31) {
			return new ValidationResult(IProductTypeValidator.HardwareVersionError.HARDWARE_VERSION_TOO_LONG);
		}

		return ValidationResult.OK;
	}

	/**
	 * Presence and at most 31 characters; any characters are allowed.
	 */
	@Override
	public ValidationResult validateBootloaderName(String bootloaderName) {

		if (bootloaderName == null || bootloaderName.isEmpty()) {
			return new ValidationResult(IProductTypeValidator.BootloaderNameError.BOOTLOADER_NAME_REQUIRED);
		} else if (bootloaderName.length() > 31) {
			return new ValidationResult(IProductTypeValidator.BootloaderNameError.BOOTLOADER_NAME_TOO_LONG);
		}

		return ValidationResult.OK;
	}
	
	/**
	 * The limit here is 32 characters, so a valid 32-character version passes this check but would
	 * fail as a software or hardware version.
	 */
	@Override
	public ValidationResult validateBootloaderVersion(VersionString bootloaderVersion) {

		if (bootloaderVersion == null || bootloaderVersion.toString().isEmpty()) {
			return new ValidationResult(IProductTypeValidator.BootloaderVersionError.BOOTLOADER_VERSION_REQUIRED);
		} else if (!bootloaderVersion.isValid()) {
			return new ValidationResult(IProductTypeValidator.BootloaderVersionError.BOOTLOADER_VERSION_INVALID);
		} else if (bootloaderVersion.toString().length() > 32) {
			return new ValidationResult(IProductTypeValidator.BootloaderVersionError.BOOTLOADER_VERSION_TOO_LONG);
		}

		return ValidationResult.OK;
	}

	/**
	 * Runs every check no matter what failed earlier, so the map holds one entry per failing field
	 * and is empty when all pass. Each stored error is cast to ProductTypeInformationError, so the
	 * error constants the checks return must be of that type for the cast to succeed.
	 */
	@Override
	public Map<String, IValidationError> validate(ProductTypeInformation productType) {
		// Reused for every field; the assignment inside each condition keeps the result, so its
		// error can be stored without running the check a second time.
		ValidationResult validationResult = null;
		Map<String, IValidationError> errors = new HashMap<String, IValidationError>();
		
		if ((validationResult = validateProductName(productType.getProductName())).hasError()) {
			errors.put("productName", (ProductTypeInformationError)validationResult.getError());
		}
		
		if ((validationResult = validateProductId(productType.getProductId())).hasError()) {
			errors.put("productId", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateProductType(productType.getProductType())).hasError()) {
			errors.put("productType", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateOrderId(productType.getOrderId())).hasError()) {
			errors.put("orderId", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateProfileId(productType.getProfileId())).hasError()) {
			errors.put("profileId", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateProfileType(productType.getProfileType())).hasError()) {
			errors.put("profileType", (ProductTypeInformationError)validationResult.getError());
		}

		// The VersionString is built from the raw getter value, the same way isValid does it.
		if ((validationResult = validateProductRevision(new VersionString(productType.getProductRevision()))).hasError()) {
			errors.put("productRevision", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateSoftwareName(productType.getSoftwareName())).hasError()) {
			errors.put("softwareName", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateSoftwareVersion(new VersionString(productType.getSoftwareVersion()))).hasError()) {
			errors.put("softwareVersion", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateHardwareName(productType.getHardwareName())).hasError()) {
			errors.put("hardwareName", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateHardwareVersion(new VersionString(productType.getHardwareVersion()))).hasError()) {
			errors.put("hardwareVersion", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateBootloaderName(productType.getBootloaderName())).hasError()) {
			errors.put("bootloaderName", (ProductTypeInformationError)validationResult.getError());
		}

		if ((validationResult = validateBootloaderVersion(new VersionString(productType.getBootloaderVersion()))).hasError()) {
			errors.put("bootloaderVersion", (ProductTypeInformationError)validationResult.getError());
		}
	
		return errors;
	}

	/**
	 * Character.isLetterOrDigit and isSpaceChar follow Unicode categories, so accented letters,
	 * non-Latin scripts and the no-break space pass. A tab is not a space char and is not in the
	 * forbidden set either, so it reaches the final return and is accepted.
	 */
	protected static boolean isAllowedProductNameCharacter(char c) {
		if (Character.isLetterOrDigit(c))
			return true;
		if (Character.isSpaceChar(c))
			return true;

		// Example: '?' or '&' is found in the set and refused, while '-' or '_' is not found and
		// falls through to true.
		if (FORBIDDEN_SPECIAL_CHARS.indexOf(c) != -1)
			return false;

		return true;
	}

}
