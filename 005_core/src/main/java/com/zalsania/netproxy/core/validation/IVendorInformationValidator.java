package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.vendordetails.IVendorInformation;

import java.util.Map;

/**
 * Validator interface for {@link IVendorInformation}
 *
 */
public interface IVendorInformationValidator extends IValidator<IVendorInformation>
{
    /**
     * Max length of name in characters
     */ 
    int NAME_MAX_LEN = 63;

    /**
     * Max length of address in characters
     */ 
    int ADDRESS_MAX_LEN = 127;

    /**
     * Max length of phone in characters
     */ 
    int PHONE_MAX_LEN = 63;

    /**
     * Max length of URL in characters
     */ 
    int URL_MAX_LEN = 63;


    /**
     * Only the name has a REQUIRED constant; address, phone and URL define no error for a missing
     * value.
     */
    public enum VendorNameError implements DeviceVendorError
    {
        VENDOR_NAME_REQUIRED,
        VENDOR_NAME_TOO_LONG,
        VENDOR_NAME_ILLEGAL_CHARS;

        /**
         * The id is the constant name, so renaming a constant changes the key callers find in the
         * map returned by validate.
         */
        @Override
        public String getErrorId() {
            return name();
        }

        /**
         * No vendor field error is a warning; each one is reported as a plain error.
         */
        @Override
        public boolean isWarning() {
            return false;
        }
    }


    public enum VendorAddressError implements DeviceVendorError
    {
        VENDOR_ADDRESS_TOO_LONG,
        VENDOR_ADDRESS_ILLEGAL_CHARS;

        /**
         * Same id rule as the name errors: the constant name is the id.
         */
        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }


    public enum VendorPhoneError implements DeviceVendorError
    {
        VENDOR_PHONE_TOO_LONG,
        VENDOR_PHONE_ILLEGAL_CHARS;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }


    public enum VendorUrlError implements DeviceVendorError
    {
        VENDOR_URL_TOO_LONG,
        VENDOR_URL_ILLEGAL_CHARS;

        @Override
        public String getErrorId() {
            return name();
        }

        @Override
        public boolean isWarning() {
            return false;
        }
    }


    /**
     * Common type of the four vendor field error enums, so one check can accept any of them.
     */
    public interface DeviceVendorError extends IValidationError
    {}

    /**
     * Validates name
     * 
     * @param name data object to be validated
     * 
     * @return {@link ValidationResult}, check {@link ValidationResult#OK} and {@link VendorNameError} for details
     *
     */
    ValidationResult validateName(String name);

    /**
     * Validates address
     * 
     * @param address data object to be validated
     * 
     * @return {@link ValidationResult}, check {@link ValidationResult#OK} and {@link VendorAddressError} for details
     *
     */
    ValidationResult validateAddress(String address);

    /**
     * Validates phone
     * 
     * @param phone data object to be validated
     * 
     * @return {@link ValidationResult}, check {@link ValidationResult#OK} and {@link VendorPhoneError} for details
     *
     */
    ValidationResult validatePhone(String phone);

    /**
     * Validates URL
     * 
     * @param url data object to be validated
     * 
     * @return {@link ValidationResult}, check {@link ValidationResult#OK} and {@link VendorUrlError} for details
     *
     */
    ValidationResult validateUrl(String url);

    /**
     * Validates {@link IVendorInformation} in detail
     * 
     * @param vendorInformation {@link IVendorInformation} to be validated
     * 
     * @return {@link Map} of errors by error id, use {@link IValidationError#getErrorId()} <br>
     *          in case of valid definition, empty {@link Map} is returned
     */
    Map<String, IValidationError> validate(IVendorInformation vendorInformation);
}
