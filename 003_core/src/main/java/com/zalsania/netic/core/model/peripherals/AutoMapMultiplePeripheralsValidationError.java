package com.zalsania.netic.core.model.peripherals;

import com.zalsania.netproxy.core.validation.IValidationError;

/**
 * Warning-level result that carries the peripherals involved. The array is stored and returned
 * without copying.
 */
public class AutoMapMultiplePeripheralsValidationError implements IValidationError {

	private final Peripherals[] peripherals;

	public AutoMapMultiplePeripheralsValidationError(Peripherals[] peripherals) {
		this.peripherals = peripherals;
	}

	/**
	 * Gets the ID of this validation error.
	 */
	@Override
	public String getErrorId() {
		// Constant id, identical for every instance whatever peripherals it holds.
		return "MULTIPLE_PERIPHERALS";
	}

	public Peripherals[] getPeripherals() {
		return peripherals;
	}

	/**
	 * Gets whether this validation error has a warning or error level. If is
	 * <code>false</code>, this validation error has an error level.
	 */
	@Override
	public boolean isWarning() {
		return true;
	}
}
