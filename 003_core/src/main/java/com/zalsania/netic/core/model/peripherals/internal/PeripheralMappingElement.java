/*
 * Describes one peripheral mapping entry inside a PeripheralMappingConfiguration: which instance
 * element is mapped, to which peripheral, whether as input or output, and the latest auto-mapping
 * validation result. Every setter fires a property change event. The auto-mapping result is also
 * exposed as an errors array, with an error path that locates the entry by configuration,
 * peripheral, direction and element address.
 */
package com.zalsania.netic.core.model.peripherals.internal;

import com.zalsania.netic.core.model.peripherals.IPeripheralMappingElement;
import com.zalsania.netic.core.model.peripherals.Peripherals;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class PeripheralMappingElement extends DisposableItem
		implements IPeripheralMappingElement {

	private boolean isInputMapping;

	private IInstanceElement element;

	private Peripherals peripheral;

	/**
	 * Starts as OK, so getErrors returns an empty array until a failing result is set.
	 */
	private ValidationResult autoMapError = ValidationResult.OK;

	private PeripheralMappingConfiguration peripheralMappingConfiguration;

	public PeripheralMappingElement(PeripheralMappingConfiguration peripheralMappingConfiguration) {
		super();
		this.peripheralMappingConfiguration = peripheralMappingConfiguration;
	}

	@Override
	public boolean isInputMapping() {
		return isInputMapping;
	}

	@Override
	public void setInputMapping(boolean isInputMapping) {
		Boolean oldIsInputMapping = this.isInputMapping;
		this.isInputMapping = isInputMapping;
		firePropertyChange("inputMapping", oldIsInputMapping, isInputMapping);
	}

	@Override
	public IInstanceElement getElement() {
		return element;
	}

	@Override
	public void setElement(IInstanceElement element) {
		IInstanceElement oldElement = this.element;
		this.element = element;
		firePropertyChange("element", oldElement, element);
	}

	@Override
	public Peripherals getPeripheral() {
		return peripheral;
	}

	@Override
	public void setPeripheral(Peripherals peripheral) {
		Peripherals oldPeripheral = this.peripheral;
		this.peripheral = peripheral;
		firePropertyChange("peripheral", oldPeripheral, peripheral);
	}

	@Override
	public ValidationResult getAutoMapError() {
		return autoMapError;
	}

	/**
	 * Reads the errors before replacing the result, so that an "errors" event can be fired next to
	 * "autoMapError" with both the old and new arrays.
	 */
	public void setAutoMapError(ValidationResult autoMapError) {
		IValidationError[] oldErros = getErrors();
		ValidationResult oldAutoMapError = this.autoMapError;
		this.autoMapError = autoMapError;
		firePropertyChange("autoMapError", oldAutoMapError, autoMapError);
		firePropertyChange("errors", oldErros, getErrors());
	}

	@Override
	public IValidationError[] getErrors() {
		// Returns at most one error, taken from the auto-map result, and creates a new array on
		// every call.
		if (autoMapError.hasError()) {
			return new IValidationError[] { autoMapError.getError() };
		} else {
			return new IValidationError[0];
		}
	}

	@Override
	public PeripheralMappingConfiguration getConfiguration() {
		return peripheralMappingConfiguration;
	}

	/**
	 * Combines the configuration name, the peripheral's text, Input or Output, and an element
	 * address made of the object id in hex, the instance index and the element name, separated by
	 * slashes. Both element and peripheral are dereferenced, so both must be set before this is
	 * called.
	 */
	public String getErrorPath() {
		String elAddress = element.getObjectElement().getObjectDefinition()
				.getIdAsHex() + "/" + element.getInstance().getIndex() + "/"
				+ element.getObjectElement().getName();
		return String.format("%s",
				"Peripheral Mappings/" + peripheralMappingConfiguration.getName() + "/" + peripheral.toString() + (isInputMapping ? "/Input" : "/Output") + " Element: "
						+ elAddress);
	}
}
