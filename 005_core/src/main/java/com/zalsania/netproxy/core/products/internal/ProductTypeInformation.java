package com.zalsania.netproxy.core.products.internal;

import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.products.EthernetIpProductType;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.ProductTypeValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Data container for product type information.
 */

public class ProductTypeInformation extends DisposableItem implements IProductTypeInformation {

	// Validator
	private ProductTypeValidator validator = new ProductTypeValidator();

	// Product information
	private String productName = "";
	/**
	 * Starting at "", the constructor's first setter call reports "" as the old value.
	 */
	private String productId = "";
	private String productType = "";
	private String orderId = "";
	private String profileId = "";
	private String profileType = "";
	
	// Versions
	private VersionString productRevision = new VersionString(1, 0, 0, 0L);
	private String hardwareName = "";
	private VersionString hardwareVersion = new VersionString(1, 0, 0, 0L);
	private String softwareName = "";
	private VersionString softwareVersion = new VersionString(1, 0, 0, 0L);
	private String bootloaderName = "";
	private VersionString bootloaderVersion = new VersionString(1, 0, 0, 0L);

	// Validation result
	private Map<String, ValidationResult> validationResultsMap = new HashMap<String, ValidationResult>();
	/**
	 * This stays null until the first checkErrors() run. Every constructor setter triggers one, so
	 * it is non-null after construction.
	 */
	private IValidationError[] errors;

	private IProduct product;
	
	/***
	 * Constructor.
	 */
	public ProductTypeInformation(IProduct product) {
		// Initialize validation results.
		validationResultsMap.put("productNameError", ValidationResult.OK);
		// Every key is pre-filled with OK. Getters then never return null, and the first error
		// event reports OK as its old value.
		validationResultsMap.put("productIdError", ValidationResult.OK);
		validationResultsMap.put("productTypeError", ValidationResult.OK);
		validationResultsMap.put("orderIdError", ValidationResult.OK);
		validationResultsMap.put("profileIdError", ValidationResult.OK);
		validationResultsMap.put("profileTypeError", ValidationResult.OK);
		validationResultsMap.put("productRevisionError", ValidationResult.OK);
		validationResultsMap.put("hardwareNameError", ValidationResult.OK);
		validationResultsMap.put("hardwareVersionError", ValidationResult.OK);
		validationResultsMap.put("softwareNameError", ValidationResult.OK);
		validationResultsMap.put("softwareVersionError", ValidationResult.OK);
		validationResultsMap.put("bootloaderNameError", ValidationResult.OK);
		validationResultsMap.put("bootloaderVersionError", ValidationResult.OK);
		// Must be assigned before the device model check below and before getErrorPath() is used.
		this.product = product;
		
		// Initialize product information.
		setProductName("Product Name");
		// Initial values go through the setters, so each one is validated and the error list is
		// filled.
		setProductId("1");
		// When called from Product's constructor the device model is still null, so the
		// placeholder type is used here.
		if(product.getDeviceModel() != null && product.getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			setProductType(EthernetIpProductType.getString(EthernetIpProductType.EthernetIpProductTypeEnum.Generic_Device_keyable));
		} else {
			setProductType("[Product Type]");
		}
		setOrderId("[Order ID]");
		setProfileId("0");
		setProfileType("[Profile Type]");
		
		// Initialize version attributes.
		setProductRevision("V1.0.0.0");
		setHardwareName("[Hardware Name]");
		setHardwareVersion("V1.0.0.0");
		setSoftwareName("[Software Name]");
		setSoftwareVersion("V1.0.0.0");
		setBootloaderName("[Bootloader Name]");
		setBootloaderVersion("V1.0.0.0");
	}
	
	/***
	 * Returns the product name.
	 * @return the product name.
	 */
	@Override
	public String getProductName() {
		return productName;
	}
	/***
	 * Sets the product name.
	 * @param productName The product name to set.
	 */
	@Override
	public void setProductName(String productName) {
		String oldProductName = this.productName;
		this.productName = productName;
		// The value event fires before validation, so listeners see the previous error state at
		// that moment.
		this.firePropertyChange("productName", oldProductName, this.productName);
		
		// Validate the new value.
		this.setProductNameError(validator.validateProductName(this.productName));
	}
	
	/***
	 * Returns the product ID.
	 * @return the product ID.
	 */
	@Override
	public String getProductId() {
		return productId;
	}
	/***
	 * Sets the product ID.
	 * @param productId The product ID to set.
	 */
	@Override
	public void setProductId(String productId) {
		String oldProductId = this.productId;
		this.productId = productId;
		
		this.firePropertyChange("productId", oldProductId, this.productId);
		
		this.setProductIdError(validator.validateProductId(this.productId));
	}
	
	/***
	 * Returns the product type.
	 * @return the product type.
	 */
	@Override
	public String getProductType() {
		return productType;
	}
	/***
	 * Sets the product type.
	 * @param productType The product type to set.
	 */
	@Override
	public void setProductType(String productType) {
		String oldProductType = this.productType;
		this.productType = productType;
		
		this.firePropertyChange("productType", oldProductType, this.productType);
		
		this.setProductTypeError(validator.validateProductType(this.productType));
	}
	
	/***
	 * Returns the order ID.
	 * @return the order ID.
	 */
	@Override
	public String getOrderId() {
		return orderId;
	}
	/***
	 * Sets the order ID.
	 * @param orderId The order ID to set.
	 */
	@Override
	public void setOrderId(String orderId) {
		String oldOrderId = this.orderId;
		this.orderId = orderId;
		this.firePropertyChange("orderId", oldOrderId, this.orderId);
		
		this.setOrderIdError(validator.validateOrderId(this.orderId));
	}
	
	/***
	 * Returns the profile ID.
	 * @return the profile ID.
	 */
	@Override
	public String getProfileId() {
		return profileId;
	}
	/***
	 * Sets the profile ID.
	 * @param profileId The profile ID to set.
	 */
	@Override
	public void setProfileId(String profileId) {
		String oldProfileId = this.profileId;
		this.profileId = profileId;
		this.firePropertyChange("profileId", oldProfileId, this.profileId);
		
		this.setProfileIdError(validator.validateProfileId(this.profileId));
	}
	
	/***
	 * Returns the profile type.
	 * @return the profile type.
	 */
	@Override
	public String getProfileType() {
		return profileType;
	}
	/***
	 * Sets the profile type.
	 * @param profileType The profile type to set.
	 */
	@Override
	public void setProfileType(String profileType) {
		String oldProfileType = this.profileType;
		this.profileType = profileType;
		this.firePropertyChange("profileType", oldProfileType, this.profileType);
		
		this.setProfileTypeError(validator.validateProfileType(this.profileType));
	}
	
	/***
	 * Returns the product revision.
	 * @return the product revision.
	 */
	@Override
	public String getProductRevision() {
		// The version is returned as text; the parsed VersionString stays internal.
		return productRevision.toString();
	}
	/***
	 * Sets the product revision.
	 * @param vsProductRevision The product revision to set.
	 */
	@Override
	public void setProductRevision(String vsProductRevision) {
		// The old text is read before the null check. A null argument throws and leaves the field
		// unchanged.
		String oldValue = productRevision.toString();
		
		vsProductRevision = Validate.notNull(vsProductRevision);
		
		this.productRevision = new VersionString(vsProductRevision);
		this.firePropertyChange("productRevision", oldValue, this.productRevision.toString());
		
		this.setProductRevisionError(validator.validateProductRevision(this.productRevision));
	}
	
	/***
	 * Returns the hardware name.
	 * @return the hardware name.
	 */
	@Override
	public String getHardwareName() {
		return hardwareName;
	}		
	/***
	 * Sets the hardware name.
	 * @param hardwareName The hardware name to set.
	 */
	@Override
	public void setHardwareName(String hardwareName) {
		hardwareName = Validate.notNull(hardwareName);
		
		// Java evaluates arguments left to right. The old name is read before the assignment in
		// the same call, so the event carries old then new.
		this.firePropertyChange("hardwareName", this.hardwareName, this.hardwareName = hardwareName);
		
		this.setHardwareNameError(validator.validateHardwareName(this.hardwareName));
	}
	
	/***
	 * Returns the hardware version.
	 * @return the hardware version.
	 */
	@Override
	public String getHardwareVersion() {
		return hardwareVersion.toString();
	}
	/***
	 * Sets the hardware version.
	 * @param vsHardwareVersion The hardware version to set.
	 */
	@Override
	public void setHardwareVersion(String vsHardwareVersion) {
		String oldValue = hardwareVersion.toString();
		
		vsHardwareVersion = Validate.notNull(vsHardwareVersion);
		
		this.hardwareVersion = new VersionString(vsHardwareVersion);
		this.firePropertyChange("hardwareVersion", oldValue, this.hardwareVersion.toString());
		
		this.setHardwareVersionError(validator.validateHardwareVersion(this.hardwareVersion));
	}
	
	/***
	 * Returns the software name.
	 * @return the software name.
	 */
	@Override
	public String getSoftwareName() {
		return softwareName;
	}
	/***
	 * Sets the software name.
	 * @param softwareName The software name to set.
	 */
	@Override
	public void setSoftwareName(String softwareName) {
		softwareName = Validate.notNull(softwareName);
		
		// Same left-to-right trick as setHardwareName: the old value is read before the
		// assignment.
		this.firePropertyChange("softwareName", this.softwareName, this.softwareName = softwareName);
		
		this.setSoftwareNameError(validator.validateSoftwareName(this.softwareName));
	}
	
	/***
	 * Returns the software Version.
	 * @return the software Version.
	 */
	@Override
	public String getSoftwareVersion() {
		return softwareVersion.toString();
	}
	/***
	 * Sets the software Version.
	 * @param vsSoftwareVersion The software Version to set.
	 */
	@Override
	public void setSoftwareVersion(String vsSoftwareVersion) {
		String oldValue = softwareVersion.toString();
		
		vsSoftwareVersion = Validate.notNull(vsSoftwareVersion);

		this.softwareVersion = new VersionString(vsSoftwareVersion);
		this.firePropertyChange("softwareVersion", oldValue, this.softwareVersion.toString());
		
		this.setSoftwareVersionError(validator.validateSoftwareVersion(this.softwareVersion));
	}
	
	/***
	 * Returns the bootloader name.
	 * @return the bootloader name.
	 */
	@Override
	public String getBootloaderName() {
		return bootloaderName;
	}
	/***
	 * Sets the bootloader name.
	 * @param bootloaderName The bootloader name to set.
	 */
	@Override
	public void setBootloaderName(String bootloaderName) {
		bootloaderName = Validate.notNull(bootloaderName);
		
		this.firePropertyChange("bootloaderName", this.bootloaderName, this.bootloaderName = bootloaderName);
		
		this.setBootloaderNameError(validator.validateBootloaderName(this.bootloaderName));
	}
	
	/***
	 * Returns the bootloader version.
	 * @return the bootloader version.
	 */
	@Override
	public String getBootloaderVersion() {
		return bootloaderVersion.toString();
	}
	/***
	 * Sets the bootloader version.
	 * @param vsBootloaderVersion The bootloader version to set.
	 */
	@Override
	public void setBootloaderVersion(String vsBootloaderVersion) {
		String oldValue = bootloaderVersion.toString();
		
		vsBootloaderVersion = Validate.notNull(vsBootloaderVersion);

		this.bootloaderVersion = new VersionString(vsBootloaderVersion);
		this.firePropertyChange("bootloaderVersion", oldValue, this.bootloaderVersion.toString());
		
		this.setBootloaderVersionError(validator.validateBootloaderVersion(this.bootloaderVersion));
	}
	
	/***
	 * Returns the product name error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProductNameError() {
		return validationResultsMap.get("productNameError");
	}
	/***
	 * Sets the product name error.
	 * @param productNameError the product name ValidationResult to set.
	 */
	public void setProductNameError(ValidationResult productNameError) {
		// Map.put returns the previous result, which serves as the event's old value. The value is
		// stored and reported in one step.
		firePropertyChange("productNameError", validationResultsMap.put("productNameError", productNameError), productNameError);
		
		// After any single field's result changes, the combined error list is rebuilt.
		this.checkErrors();
	}

	/***
	 * Returns the product Id error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProductIdError() {
		return validationResultsMap.get("productIdError");
	}
	/***
	 * Sets the product Id error.
	 * @param productIdError the product Id ValidationResult to set.
	 */
	public void setProductIdError(ValidationResult productIdError) {
		firePropertyChange("productIdError", validationResultsMap.put("productIdError", productIdError), productIdError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the product type error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProductTypeError() {
		return validationResultsMap.get("productTypeError");
	}
	/***
	 * Sets the product type error.
	 * @param productTypeError the product type ValidationResult to set.
	 */
	public void setProductTypeError(ValidationResult productTypeError) {
		firePropertyChange("productTypeError", validationResultsMap.put("productTypeError", productTypeError), productTypeError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the order id error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getOrderIdError() {
		return validationResultsMap.get("orderIdError");
	}
	/***
	 * Sets the order id error.
	 * @param orderIdError the order id ValidationResult to set.
	 */
	public void setOrderIdError(ValidationResult orderIdError) {
		firePropertyChange("orderIdError", validationResultsMap.put("orderIdError", orderIdError), orderIdError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the profile id error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProfileIdError() {
		return validationResultsMap.get("profileIdError");
	}
	/***
	 * Sets the profile id error.
	 * @param profileIdError the profile id ValidationResult to set.
	 */
	public void setProfileIdError(ValidationResult profileIdError) {
		firePropertyChange("profileIdError", validationResultsMap.put("profileIdError", profileIdError), profileIdError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the profile type error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProfileTypeError() {
		return validationResultsMap.get("profileTypeError");
	}
	/***
	 * Sets the profile type error.
	 * @param profileTypeError the profile type ValidationResult to set.
	 */
	public void setProfileTypeError(ValidationResult profileTypeError) {
		firePropertyChange("profileTypeError", validationResultsMap.put("profileTypeError", profileTypeError), profileTypeError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the product revision error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getProductRevisionError() {
		return validationResultsMap.get("productRevisionError");
	}
	/***
	 * Sets the product revision error.
	 * @param productRevisionError the product revision ValidationResult to set.
	 */
	public void setProductRevisionError(ValidationResult productRevisionError) {
		firePropertyChange("productRevisionError", validationResultsMap.put("productRevisionError", productRevisionError), productRevisionError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the hardware name error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getHardwareNameError() {
		return validationResultsMap.get("hardwareNameError");
	}
	/***
	 * Sets the hardware name error.
	 * @param hardwareNameError the hardware name ValidationResult to set.
	 */
	public void setHardwareNameError(ValidationResult hardwareNameError) {
		firePropertyChange("hardwareNameError", validationResultsMap.put("hardwareNameError", hardwareNameError), hardwareNameError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the hardware version error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getHardwareVersionError() {
		return validationResultsMap.get("hardwareVersionError");
	}
	/***
	 * Sets the hardware version error.
	 * @param hardwareVersionError the ValidationResult to set.
	 */
	public void setHardwareVersionError(ValidationResult hardwareVersionError) {
		firePropertyChange("hardwareVersionError", validationResultsMap.put("hardwareVersionError", hardwareVersionError), hardwareVersionError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the software name error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getSoftwareNameError() {
		return validationResultsMap.get("softwareNameError");
	}
	/***
	 * Sets the software name error.
	 * @param softwareNameError the software name ValidationResult to set.
	 */
	public void setSoftwareNameError(ValidationResult softwareNameError) {
		firePropertyChange("softwareNameError", validationResultsMap.put("softwareNameError", softwareNameError), softwareNameError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the software version error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getSoftwareVersionError() {
		return validationResultsMap.get("softwareVersionError");
	}
	/***
	 * Sets the software version error.
	 * @param softwareVersionError the software version ValidationResult to set.
	 */
	public void setSoftwareVersionError(ValidationResult softwareVersionError) {
		firePropertyChange("softwareVersionError", validationResultsMap.put("softwareVersionError", softwareVersionError), softwareVersionError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the bootloader name error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getBootloaderNameError() {
		return validationResultsMap.get("bootloaderNameError");
	}
	/***
	 * Sets the bootloader name error.
	 * @param bootloaderNameError the bootloader name ValidationResult to set.
	 */
	public void setBootloaderNameError(ValidationResult bootloaderNameError) {
		firePropertyChange("bootloaderNameError", validationResultsMap.put("bootloaderNameError", bootloaderNameError), bootloaderNameError);
		
		this.checkErrors();
	}
	
	/***
	 * Returns the Bootloader version error.
	 * @return the ValidationResult.
	 */
	@Override
	public ValidationResult getBootloaderVersionError() {
		return validationResultsMap.get("bootloaderVersionError");
	}
	/***
	 * Sets the Bootloader version error.
	 * @param bootloaderVersionError the Bootloader version ValidationResult to set.
	 */
	public void setBootloaderVersionError(ValidationResult bootloaderVersionError) {
		firePropertyChange("bootloaderVersionError", validationResultsMap.put("bootloaderVersionError", bootloaderVersionError), bootloaderVersionError);
		
		this.checkErrors();
	}
	
	@Override
	public IValidationError[] getErrors() {
		return errors;
	}
	
	public void setErrors(IValidationError[] errors) {
		// If the contents are equal, the reference is swapped silently and no "errors" event
		// fires. Arrays.equals compares element by element in order, and treats two nulls as
		// equal.
		if(Arrays.equals(errors, this.errors)) 
			this.errors = errors;
		else
		{
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);	
		}
	}
	
	@Override
	public String getErrorPath() {
		// The path uses the product's current name: "Product 0" gives "Product Details/Product
		// 0/Product Information".
		return String.format("Product Details/%s/Product Information", product.getName());
	}
	
	/***
	 * Checks all errors.
	 */
	private void checkErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();
		
		// The error order follows HashMap iteration, not field declaration order.
		for(ValidationResult validationResult : this.validationResultsMap.values()) {
			if(validationResult.hasError()) {
				errors.add(validationResult.getError());
			}
		}
		
		// Converted to an array so setErrors can compare it with the previous list.
		this.setErrors(errors.toArray(new IValidationError[errors.size()]));
	}
	
	@Override
	public IProduct getProduct() {
		return this.product;
	}
}
