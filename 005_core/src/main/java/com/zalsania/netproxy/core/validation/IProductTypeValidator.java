package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.products.internal.ProductTypeInformation;

import java.util.Map;

/**
 * Interface for validating {@link ProductTypeInformation}.
 */
public interface IProductTypeValidator extends IValidator<ProductTypeInformation>
{

	/**
	 * Marker type shared by every product-information error enum below. It lets validate return
	 * them all in one map.
	 */
	interface ProductTypeInformationError extends IValidationError
    {
    }

    /**
     * Each enum returns name() as its id, so renaming a constant changes the id callers see. No
     * constant here is a warning.
     */
    public enum SoftwareVersionError implements ProductTypeInformationError
    {
        /**
         * The version enums follow one pattern: REQUIRED for a missing value, INVALID for a bad
         * format, TOO_LONG for excess length.
         */
        SOFTWARE_VERSION_REQUIRED, SOFTWARE_VERSION_INVALID, SOFTWARE_VERSION_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /**
     * Checked through validateHardwareVersion, which receives a VersionString rather than a plain
     * String.
     */
    public enum HardwareVersionError implements ProductTypeInformationError
    {
        HARDWARE_VERSION_REQUIRED, HARDWARE_VERSION_INVALID, HARDWARE_VERSION_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum BootloaderVersionError implements ProductTypeInformationError
    {
        BOOTLOADER_VERSION_REQUIRED, BOOTLOADER_VERSION_INVALID, BOOTLOADER_VERSION_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /**
     * The product revision is also a VersionString; its check's parameter is named hwVersion.
     */
    public enum ProductRevisionError implements ProductTypeInformationError
    {
        PRODUCT_REVISION_REQUIRED, PRODUCT_REVISION_INVALID, PRODUCT_REVISION_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum ProductIdError implements ProductTypeInformationError
    {
        /**
         * Zero is reported with its own error, not a general INVALID. The id reaches
         * validateProductId as a String.
         */
        PRODUCT_ID_REQUIRED, PRODUCT_ID_ZERO, PRODUCT_ID_TOO_LONG, PRODUCT_ID_INVALID;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /**
     * Name fields only check presence and length; there is no character check.
     */
    public enum BootloaderNameError implements ProductTypeInformationError
    {
        BOOTLOADER_NAME_REQUIRED, BOOTLOADER_NAME_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum HardwareNameError implements ProductTypeInformationError
    {
        HARDWARE_NAME_REQUIRED, HARDWARE_NAME_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum SoftwareNameError implements ProductTypeInformationError
    {
        SOFTWARE_NAME_REQUIRED, SOFTWARE_NAME_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum ProfileTypeError implements ProductTypeInformationError
    {
        PRODUCT_PROFILE_TYPE_REQUIRED, PRODUCT_PROFILE_TYPE_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /**
     * Unlike the other profile and order fields, the profile id also has a format error.
     */
    public enum ProfileIdError implements ProductTypeInformationError
    {
        PRODUCT_PROFILE_ID_REQUIRED, PRODUCT_PROFILE_ID_TOO_LONG, PRODUCT_PROFILE_ID_INVALID;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum OrderIdError implements ProductTypeInformationError
    {
        PRODUCT_ORDER_ID_REQUIRED, PRODUCT_ORDER_ID_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    public enum ProductTypeError implements ProductTypeInformationError
    {
        PRODUCT_TYPE_REQUIRED, PRODUCT_TYPE_TOO_LONG;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /**
     * Only the product name checks characters. It also has its own length constant,
     * PRODUCT_NAME_MAX_LEN2 (123), while NAME_MAX_LEN1 is 31.
     */
    public enum ProductNameError implements ProductTypeInformationError
    {
        PRODUCT_NAME_REQUIRED, PRODUCT_NAME_TOO_LONG, PRODUCT_NAME_ILLEGAL_CHARS;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }

    /** Maximum length for typical info */
    int NAME_MAX_LEN1 = 31;
    /** Maximum length for product name */
    int PRODUCT_NAME_MAX_LEN2 = 123;
    /** Maximum length for id's */
    int ID_MAX_LEN = 31;

    /**
     * Validates product name.
     * 
     * @param productName
     *            product name
     * 
     * @return validation result
     */
    ValidationResult validateProductName( String productName );

    /**
     * Validate product id.
     * 
     * @param productId
     *            product id
     * 
     * @return validation result
     */
    ValidationResult validateProductId( String productId );

	/**
	 * Validate product type.
	 *
	 * @param productType
	 *            product type
	 *
	 * @return validation result
	 */
    ValidationResult validateProductType( String productType );

	/**
	 * Validate order id.
	 *
	 * @param orderId
	 *            order id
	 *
	 * @return validation result
	 */
    ValidationResult validateOrderId( String orderId );

    /**
     * Validate profile id.
     * 
     * @param profileId
     *            profile id
     * 
     * @return validation result
     */
    ValidationResult validateProfileId( String profileId );

    /**
     * Validate profile type.
     * 
     * @param profileType
     *            profile type
     * 
     * @return validation result
     */
    ValidationResult validateProfileType( String profileType );

    /**
     * Validate product revision.
     *
     * @param hwVersion
     *            product revision
     *
     * @return validation result
     */
    ValidationResult validateProductRevision( VersionString hwVersion );

    /**
     * Validate software name.
     *
     * @param softwareName
     *            software name
     *
     * @return validation result
     */
    ValidationResult validateSoftwareName( String softwareName );

    /**
     * Validate software version.
     *
     * @param softwareVersion
     *            software version
     *
     * @return validation result
     */
    ValidationResult validateSoftwareVersion( VersionString softwareVersion );
    
    /**
     * Validate hardware name.
     * 
     * @param hardwareName hardware name
     * 
     * @return validation result
     */
    ValidationResult validateHardwareName( String hardwareName );
    
    /**
     * Validate hardware version.
     * 
     * @param hWVersion hardware version
     * 
     * @return validation result
     */
    ValidationResult validateHardwareVersion( VersionString hWVersion );

    /**
     * Validate bootloader name.
     *
     * @param bootloaderName
     *            bootloader name
     *
     * @return validation result
     */
    ValidationResult validateBootloaderName( String bootloaderName );

    /**
     * Validate bootloader version.
     * 
     * @param bootloaderVersion bootloader version
     * 
     * @return validation result
     */
    ValidationResult validateBootloaderVersion( VersionString bootloaderVersion );

    /**
     * Validate a product types information object.
     * 
     * @param information
     *            information to validation
     * @return map with validation errors (index in map is the error id)
     */
    Map<String, IValidationError> validate( ProductTypeInformation information );

}
