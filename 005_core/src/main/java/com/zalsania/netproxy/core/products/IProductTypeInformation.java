package com.zalsania.netproxy.core.products;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Identity and version data of a product, all held as strings. Each field has its own
 * ValidationResult. Results are exposed by getters only, since this interface declares no setters
 * for them.
 */
public interface IProductTypeInformation extends IDisposableItem,
				IErrorableObject {

	/**
	 * One property key per field. When adding a field, add its value key, its _ERROR key, the
	 * getter/setter pair and the error getter together.
	 */
	String PROP_PRODUCT_NAME = "productName";
	String PROP_PRODUCT_ID = "productId";
	String PROP_PRODUCT_TYPE = "productType";
	/**
	 * Key text differs from the constant name: the order and profile keys drop the "product"
	 * prefix ("orderId", "profileId", "profileType").
	 */
	String PROP_PRODUCT_ORDER_ID = "orderId";
	String PROP_PRODUCT_PROFILE_ID = "profileId";
	String PROP_PRODUCT_PROFILE_TYPE = "profileType";
	String PROP_PRODUCT_REVISION = "productRevision";	
	String PROP_HARDWARE_NAME = "hardwareName";
	String PROP_HARDWARE_VERSION = "hardwareVersion";
	String PROP_SOFTWARE_NAME = "softwareName";
	String PROP_SOFTWARE_VERSION = "softwareVersion";
	String PROP_BOOTLOADER_NAME = "bootloaderName";
	String PROP_BOOTLOADER_VERSION = "bootloaderVersion";
	
	/**
	 * Each error key is the matching value key plus "Error", e.g. "productName" becomes
	 * "productNameError" and "orderId" becomes "orderIdError".
	 */
	String PROP_PRODUCT_NAME_ERROR = "productNameError";
	String PROP_PRODUCT_ID_ERROR = "productIdError";
	String PROP_PRODUCT_TYPE_ERROR = "productTypeError";
	String PROP_PRODUCT_ORDER_ID_ERROR = "orderIdError";
	String PROP_PRODUCT_PROFILE_ID_ERROR = "profileIdError";
	String PROP_PRODUCT_PROFILE_TYPE_ERROR = "profileTypeError";
	String PROP_PRODUCT_REVISION_ERROR = "productRevisionError";
	String PROP_HARDWARE_NAME_ERROR = "hardwareNameError";
	String PROP_HARDWARE_VERSION_ERROR = "hardwareVersionError";
	String PROP_SOFTWARE_NAME_ERROR = "softwareNameError";
	String PROP_SOFTWARE_VERSION_ERROR = "softwareVersionError";
	String PROP_BOOTLOADER_NAME_ERROR = "bootloaderNameError";
	String PROP_BOOTLOADER_VERSION_ERROR = "bootloaderVersionError";	

	/**
	 * @return the productName
	 */
	String getProductName();

	/**
	 * @param productName
	 *            the productName to set
	 */
	void setProductName(String productName);

	/**
	 * @return the productId
	 */
	String getProductId();

	/**
	 * @param productId
	 *            the productId to set
	 */
	void setProductId(String productId);

	/**
	 * @return the productType
	 */
	String getProductType();

	/**
	 * @param productType
	 *            the productType to set
	 */
	void setProductType(String productType);

	/**
	 * @return the orderId
	 */
	String getOrderId();

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	void setOrderId(String orderId);

	/**
	 * @return the profileId
	 */
	String getProfileId();

	/**
	 * @param profileId
	 *            the profileId to set
	 */
	void setProfileId(String profileId);

	/**
	 * @return the profileType
	 */
	String getProfileType();

	/**
	 * @param profileType
	 *            the profileType to set
	 */
	void setProfileType(String profileType);

	/**
	 * @return the productRevision
	 */
	String getProductRevision();

	/**
	 * @param productRevision
	 *            the productRevision to set
	 */
	void setProductRevision(String productRevision);

	/**
	 * @return the hardwareName
	 */
	String getHardwareName();

	/**
	 * @param hardwareName
	 *            the hardwareName to set
	 */
	void setHardwareName(String hardwareName);

	/**
	 * @return the hardwareVersion
	 */
	String getHardwareVersion();

	/**
	 * @param hardwareVersion
	 *            the hardwareVersion to set
	 */
	void setHardwareVersion(String hardwareVersion);

	/**
	 * @return the softwareName
	 */
	String getSoftwareName();

	/**
	 * @param softwareName
	 *            the softwareName to set
	 */
	void setSoftwareName(String softwareName);

	/**
	 * @return the softwareVersion
	 */
	String getSoftwareVersion();

	/**
	 * @param softwareVersion
	 *            the softwareVersion to set
	 */
	void setSoftwareVersion(String softwareVersion);

	/**
	 * @return the bootloaderName
	 */
	String getBootloaderName();

	/**
	 * @param bootloaderName
	 *            the bootloaderName to set
	 */
	void setBootloaderName(String bootloaderName);

	/**
	 * @return the bootloaderVersion
	 */
	String getBootloaderVersion();

	/**
	 * @param bootloaderVersion
	 *            the bootloaderVersion to set
	 */
	void setBootloaderVersion(String bootloaderVersion);	
	

	/**
	 * @return the productNameError
	 */
	ValidationResult getProductNameError();

	/**
	 * @return the productIdError
	 */
	ValidationResult getProductIdError();

	/**
	 * @return the productTypeError
	 */
	ValidationResult getProductTypeError();

	/**
	 * @return the orderIdError
	 */
	ValidationResult getOrderIdError();

	/**
	 * @return the profileIdError
	 */
	ValidationResult getProfileIdError();

	/**
	 * @return the profileTypeError
	 */
	ValidationResult getProfileTypeError();

	/**
	 * @return the productRevisionError
	 */
	ValidationResult getProductRevisionError();

	/**
	 * @return the hardwareNameError
	 */
	ValidationResult getHardwareNameError();

	/**
	 * @return the hardwareVersionError
	 */
	ValidationResult getHardwareVersionError();

	/**
	 * @return the softwareNameError
	 */
	ValidationResult getSoftwareNameError();

	/**
	 * @return the softwareVersionError
	 */
	ValidationResult getSoftwareVersionError();

	/**
	 * @return the bootloaderNameError
	 */
	ValidationResult getBootloaderNameError();

	/**
	 * @return the bootloaderVersionError
	 */
	ValidationResult getBootloaderVersionError();
	
	/**
	 * @return the product
	 */
	IProduct getProduct();
}
