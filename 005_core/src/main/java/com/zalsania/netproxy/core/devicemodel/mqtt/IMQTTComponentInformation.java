package com.zalsania.netproxy.core.devicemodel.mqtt;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Describes the information for a MQTT client 
 * to identify vendor, component, software version and build timestamp. 
 */
public interface IMQTTComponentInformation extends IDisposableItem, IErrorableObject
{
	/**
	 * Property keys; each value spells the matching getter name without its get or is prefix, e.g.
	 * "vendorName" for getVendorName and "useDefault" for isUseDefault. Changing a key string
	 * without the getter breaks that pairing.
	 */
	public static final String PROP_VENDOR_NAME = "vendorName";
	public static final String PROP_COMPONENT_NAME = "componentName";
	public static final String PROP_SOFTWARE_VERSION = "softwareVersion";
	public static final String PROP_BUILD_TIMESTAMP = "buildTimestamp";
	/**
	 * Keys of the per-field validation results, read through the matching get...Error methods;
	 * none of them has a setter in this interface.
	 */
	public static final String PROP_VENDOR_NAME_ERROR = "vendorNameError";
	public static final String PROP_COMPONENT_NAME_ERROR = "componentNameError";
	public static final String PROP_SOFTWARE_VERSION_ERROR = "softwareVersionError";
	/**
	 * Referenced by this exact identifier; its value "buildTimestampError" still pairs with
	 * getBuildTimestampError like the other error keys.
	 */
	public static final String PROP_BUILD_TIMESTAMP_ERROE = "buildTimestampError";
	/**
	 * Two separate flags: useDefault goes through isUseDefault/setUseDefault, useVendorInformation
	 * through isUseVendorInformation/setUseVendorInformation. This interface declares nothing that
	 * keeps the two consistent with each other.
	 */
	public static final String PROP_USE_DEFAULT = "useDefault";
	public static final String PROP_USE_VENDOR_INFORMATION = "useVendorInformation";
	
	/**
	 * Gets the associated device model
	 * @return the associated device model
	 */
	public IDeviceModel getDeviceModel();
	
	/**
	 * Check if this MQTT client information describes the internal MQTT client information 
	 * @return \p true if this MQTT client information describes the internal creation
	 */
	boolean isUseDefault();
	/**
	 * Sets if this MQTT client information should describe the internal creation 
	 * @param True if this MQTT client information should describe the internal creation
	 */
	void setUseDefault(boolean useDefault);

	/**
	 * Gets the vendor name of the client
	 * @return The vendor name of the client
	 */
	String getVendorName();
	/**
	 * Sets the vendor name of the client
	 * @param The vendor name
	 */
	void setVendorName(String vendorName);
	
	/**
	 * Gets the name of the client
	 * @return The name of the client
	 */
	String getComponentName();
	/**
	 * Sets the name of the client
	 * @param The name of the client
	 */
	void setComponentName(String componentName);
	
	/**
	 * Gets the software version of the client 
	 * @return The software version of the client
	 */
	String getSoftwareVersion();
	/**
	 * Sets the software version of the client 
	 * @param The software version of the client
	 */
	void setSoftwareVersion(String softwareVersion);
	
	/**
	 * Gets the timestamp of the build of the client
	 * @return The timestamp of the build of the client
	 */
	String getBuildTimestamp();
	/**
	 * Sets the timestamp of the build of the client
	 * @param The timestamp of the build of the client
	 */
	void setBuildTimestamp(String buildTimestamp);
	
	/**
	 * Gets the validation result of the vendor name
	 * @return The validation result of the vendor name
	 */
	public ValidationResult getVendorNameError();
	/**
	 * Gets the validation result of the client name
	 * @return The validation result of the client name
	 */
	public ValidationResult getComponentNameError();
	/**
	 * Gets the validation result of the software version
	 * @return The validation result of the software version
	 */
	public ValidationResult getSoftwareVersionError();
	/**
	 * Gets the validation result the build timestamp
	 * @return The validation result the build timestamp
	 */
	public ValidationResult getBuildTimestampError();

	/**
	 * Check the vendor information is not set to the default
	 * @return \p True if vendor information is not set to default
	 */
	boolean isUseDefaultSet();
	
	/**
	 * Sets if this MQTT client information should use vendor specifics 
	 * @param True if this MQTT client information should use vendor specifics 
	 */
	public void setUseVendorInformation(boolean useVendorInformation);
	/**
	 * Gets if this MQTT client information should use vendor specifics 
	 * @return True if this MQTT client uses individual information. 
	 * False the MQTT client uses internal information. 
	 */
	public boolean isUseVendorInformation();
}
