package com.zalsania.netproxy.core.vendordetails;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Vendor name, address, phone and url, each paired with its own validation result. The _ERROR
 * constants are the property names sent with change events for those results. This interface has
 * no setters for the results. In the default implementation, each value setter revalidates the new
 * value and then updates the matching result and the combined error list, so a caller never has to
 * set results itself.
 */
public interface IVendorInformation extends IDisposableItem, IErrorableObject {

	/** name of property <code>vendorName</code> */
	public static final String PROP_VENDOR_NAME = "vendorName";

	/** name of property <code>vendorAddress</code> */
	public static final String PROP_VENDOR_ADDRESS = "vendorAddress";

	/** name of property <code>vendorPhone</code> */
	public static final String PROP_VENDOR_PHONE = "vendorPhone";

	/** name of property <code>vendorUrl</code> */
	public static final String PROP_VENDOR_URL = "vendorUrl";

	/** name of property <code>vendorNameError</code> */
	public static final String PROP_VENDOR_NAME_ERROR = "vendorNameError";

	/** name of property <code>vendorAddressError</code> */
	public static final String PROP_VENDOR_ADDRESS_ERROR = "vendorAddressError";

	/** name of property <code>vendorPhoneError</code> */
	public static final String PROP_VENDOR_PHONE_ERROR = "vendorPhoneError";

	/** name of property <code>vendorUrlError</code> */
	public static final String PROP_VENDOR_URL_ERROR = "vendorUrlError";

	/**
	 * @return the vendorName
	 */
	public String getVendorName();

	/**
	 * @param vendorName
	 *            the vendorName to set
	 */
	public void setVendorName(String vendorName);

	/**
	 * @return the vendorAddress
	 */
	public String getVendorAddress();

	/**
	 * @param vendorAddress
	 *            the vendorAddress to set
	 */
	public void setVendorAddress(String vendorAddress);

	/**
	 * @return the vendorPhone
	 */
	public String getVendorPhone();

	/**
	 * @param vendorPhone
	 *            the vendorPhone to set
	 */
	public void setVendorPhone(String vendorPhone);

	/**
	 * @return the vendorUrl
	 */
	public String getVendorUrl();

	/**
	 * @param vendorUrl
	 *            the vendorUrl to set
	 */
	public void setVendorUrl(String vendorUrl);

	/**
	 * @return the vendorNameError
	 */
	public ValidationResult getVendorNameError();

	/**
	 * @return the vendorAddressError
	 */
	public ValidationResult getVendorAddressError();

	/**
	 * @return the vendorPhoneError
	 */
	public ValidationResult getVendorPhoneError();

	/**
	 * @return the vendorUrlError
	 */
	public ValidationResult getVendorUrlError();

}
