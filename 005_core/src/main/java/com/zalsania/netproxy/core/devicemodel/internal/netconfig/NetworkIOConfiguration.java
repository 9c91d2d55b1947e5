/*
 * Holds one named network I/O configuration of a device model: a wrapped I/O configuration, its
 * position index, its settings object, and validation results for input and output element length.
 * Each setter fires a property change. The two validation setters also rebuild the errors array,
 * which collects whichever result carries an error and fires "errors" only when its contents
 * change.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NetworkIOConfiguration extends DisposableItem implements INetworkIOConfiguration {
	private IDeviceModel deviceModel;
	
	protected IIOConfiguration configuration;

	protected String name;
	
	protected int index;
	
	protected INetworkIOConfigurationSettings settings;
	
	/**
	 * Replaced through setInputElementsLenError, which then rebuilds errors.
	 */
	private ValidationResult inputElementsLenError = ValidationResult.OK;
	
	private ValidationResult outputElementsLenError = ValidationResult.OK;
	
	private IValidationError[] errors = new IValidationError[0];
	
	public NetworkIOConfiguration(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}
	
	@Override
	public IIOConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void setConfiguration(IIOConfiguration value) {
		IIOConfiguration oldValue;
		
		oldValue = configuration;
		configuration = value;
		
		firePropertyChange("configuration", oldValue, value);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		String oldValue;
		
		// The name is written to the settings object first, so settings must be set before setName
		// is called, or a NullPointerException follows.
		settings.setName(value);
		
		oldValue = name;
		name = value;
		
		firePropertyChange("name", oldValue, value);
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int value) {
		Integer oldValue;
		
		oldValue = index;
		index = value;
		
		firePropertyChange("index", oldValue, value);
	}

	@Override
	public INetworkIOConfigurationSettings getSettings() {
		return settings;
	}

	@Override
	public void setSettings(INetworkIOConfigurationSettings value) {
		INetworkIOConfigurationSettings oldValue;
		
		oldValue = settings;
		settings = value;
		
		firePropertyChange("settings", oldValue, value);
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}
	
	public void setErrors(IValidationError[] value) {
		IValidationError[] oldValue;
		
		// When the contents are equal (including both being null), the new array is swapped in
		// without an event, so listeners hear only of real changes.
		if(Arrays.equals(value, errors)) {
			errors = value;
		} else {
			oldValue = errors;
			errors = value;
			firePropertyChange("errors", oldValue, errors);
		}
	}
	
	/**
	 * The input error goes first, then the output error. An input error with output OK yields a
	 * one-element array, and both OK yields an empty array.
	 */
	private void checkErrors() {
		List<IValidationError> errors;
		
		errors = new ArrayList<IValidationError>();
		
		if(inputElementsLenError.hasError()) {
			errors.add(inputElementsLenError.getError());
		}
		
		if(outputElementsLenError.hasError()) {
			errors.add(outputElementsLenError.getError());
		}
		
		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}

	@Override
	public ValidationResult getInputElementsLenError() {
		return inputElementsLenError;
	}

	public void setInputElementsLenError(ValidationResult value) {
		ValidationResult oldValue;
		
		oldValue = inputElementsLenError;
		inputElementsLenError = value;
		// Fired before checkErrors, so listeners see this result before the aggregated errors
		// change.
		firePropertyChange("inputElementsLenError", oldValue, value);
		
		checkErrors();
	}

	@Override
	public ValidationResult getOutputElementsLenError() {
		return outputElementsLenError;
	}

	public void setOutputElementsLenError(ValidationResult value) {
		ValidationResult oldValue;
		
		oldValue = outputElementsLenError;
		outputElementsLenError = value;
		firePropertyChange("outputElementsLenError", oldValue, value);
		
		checkErrors();
	}
}
