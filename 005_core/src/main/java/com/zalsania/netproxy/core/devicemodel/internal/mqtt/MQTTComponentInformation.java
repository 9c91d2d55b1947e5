/*
 * Holds the vendor, component, software-version and build-timestamp text for a device model's MQTT
 * component, plus two flags, and publishes each change as a property event. Each text setter
 * stores the value, fires its change event, runs the matching validator check and records the
 * result under a per-field key in a shared map. Each time a result is recorded, checkErrors
 * rebuilds the combined errors array from every map entry that has an error. setErrors fires an
 * "errors" event only when that array's contents change, so listeners can track this object's
 * validation errors.
 */
package com.zalsania.netproxy.core.devicemodel.internal.mqtt;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.MQTTComponentInfoValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MQTTComponentInformation extends DisposableItem implements IMQTTComponentInformation {
	private MQTTComponentInfoValidator validator = new MQTTComponentInfoValidator();
	private IDeviceModel deviceModel;

	private boolean useVendorInformation = true;
	private boolean useDefault = false;
	private String vendorName = "";
	private String componentName = "";
	private String softwareVersion = "";
	private String buildTimestamp = "";

	/**
	 * Keys are the error property names. checkErrors reads only the values, so adding a validated
	 * field means adding a key here, in the constructor and in a setter.
	 */
	private Map<String, ValidationResult> validationResultsMap = new HashMap<String, ValidationResult>();
	private IValidationError[] errors;
	/**
	 * True only while setUseDefault is delivering its change event, so listeners can use
	 * isUseDefaultSet to tell that event apart.
	 */
	private boolean useDefaultSet;

	public MQTTComponentInformation() {
		// Seeding every key with OK means the error getters never return null before a setter
		// runs. It also means the first checkErrors call starts from an empty error list.
		validationResultsMap.put("vendorNameError", ValidationResult.OK);
		validationResultsMap.put("componentNameError", ValidationResult.OK);
		validationResultsMap.put("softwareVersionError", ValidationResult.OK);
		validationResultsMap.put("buildTimestampError", ValidationResult.OK);
		errors = new IValidationError[0];
		useDefaultSet = false;
	}

	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public boolean isUseVendorInformation() {
		return useVendorInformation;
	}

	@Override
	public void setUseVendorInformation(boolean useVendorInformation) {
		Boolean oldValue = this.useVendorInformation;
		this.useVendorInformation = useVendorInformation;
		firePropertyChange("useVendorInformation", oldValue, useVendorInformation);
	}
	
	@Override
	public boolean isUseDefault() {
		return useDefault;
	}

	@Override
	public void setUseDefault(boolean useDefault) {
		// The flag is raised before the event and lowered after it, so it stays false at every
		// other time.
		this.useDefaultSet = true;
		Boolean oldValue = this.useDefault;
		this.useDefault = useDefault;
		firePropertyChange("useDefault", oldValue, useDefault);
		this.useDefaultSet = false;
	}

	@Override
	public String getVendorName() {
		return vendorName;
	}

	@Override
	public void setVendorName(String vendorName) {
		String oldVendorName = this.vendorName;
		this.vendorName = vendorName;
		firePropertyChange("vendorName", oldVendorName, vendorName);
		// Validation runs after the value event and on every call, even when the name did not
		// change. Listeners therefore see the new value first and the matching "vendorNameError"
		// event second.
		setVendorNameError(validator.validateVendorName(this.vendorName));
	}

	@Override
	public String getComponentName() {
		return componentName;
	}

	@Override
	public void setComponentName(String componentName) {
		String oldComponentName = this.componentName;
		this.componentName = componentName;
		firePropertyChange("componentName", oldComponentName, componentName);
		setComponentNameError(validator.validateComponentName(this.componentName));
	}

	@Override
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	@Override
	public void setSoftwareVersion(String softwareVersion) {
		String oldSoftwareVersion = this.softwareVersion;
		this.softwareVersion = softwareVersion;
		firePropertyChange("softwareVersion", oldSoftwareVersion, softwareVersion);
		setSoftwareVersionError(validator.validateSoftwareVersion(this.softwareVersion));
	}

	@Override
	public String getBuildTimestamp() {
		return buildTimestamp;
	}

	@Override
	public void setBuildTimestamp(String buildTimestamp) {
		String oldBuildTimestamp = this.buildTimestamp;
		this.buildTimestamp = buildTimestamp;
		firePropertyChange("buildTimestamp", oldBuildTimestamp, buildTimestamp);
		setBuildTimestampError(validator.validateBuildTimestamp(this.buildTimestamp));
	}

	@Override
	public ValidationResult getVendorNameError() {
		return validationResultsMap.get("vendorNameError");
	}

	public void setVendorNameError(ValidationResult vendorNameError) {
		// Map.put returns the previous result, which becomes the event's old value. With the
		// seeded map it is never null for this key.
		firePropertyChange("vendorNameError", validationResultsMap.put("vendorNameError", vendorNameError), vendorNameError);
		checkErrors();
	}

	@Override
	public ValidationResult getComponentNameError() {
		return validationResultsMap.get("componentNameError");
	}

	public void setComponentNameError(ValidationResult componentNameError) {
		firePropertyChange("componentNameError", validationResultsMap.put("componentNameError", componentNameError), componentNameError);
		checkErrors();
	}

	@Override
	public ValidationResult getSoftwareVersionError() {
		return validationResultsMap.get("softwareVersionError");
	}

	public void setSoftwareVersionError(ValidationResult softwareVersionError) {
		firePropertyChange("softwareVersionError", validationResultsMap.put("softwareVersionError", softwareVersionError), softwareVersionError);
		checkErrors();
	}

	@Override
	public ValidationResult getBuildTimestampError() {
		return validationResultsMap.get("buildTimestampError");
	}

	public void setBuildTimestampError(ValidationResult buildTimestampError) {
		firePropertyChange("buildTimestampError", validationResultsMap.put("buildTimestampError", buildTimestampError), buildTimestampError);
		checkErrors();
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// The arrays are compared element by element, so a rebuilt array with the same errors in
		// the same order replaces the reference without firing an event.
		if (Arrays.equals(errors, this.errors)) {
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		// With a device model whose ID is 12 the path is "12/MQTT". Without a device model it is
		// just "MQTT".
		return deviceModel != null ? new StringBuilder(String.valueOf(deviceModel.getID())).append("/MQTT").toString() : "MQTT";
	}

	private void checkErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();

		// The errors follow the HashMap's iteration order, not the order in which the fields are
		// declared.
		for (ValidationResult validationResult : validationResultsMap.values()) {
			if (validationResult.hasError()) {
				errors.add(validationResult.getError());
			}
		}

		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}

	@Override
	public boolean isUseDefaultSet() {
		return this.useDefaultSet;
	}
}
