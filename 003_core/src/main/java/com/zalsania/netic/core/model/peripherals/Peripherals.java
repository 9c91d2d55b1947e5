/*
 * Lists the peripheral kinds a mapping can use, each shown by a short label; NONE shows a dash.
 */
package com.zalsania.netic.core.model.peripherals;

public enum Peripherals {
	NONE("-"), //$NON-NLS-1$
	SSIO("SSIO"), //$NON-NLS-1$
	GPIO("GPIO"), //$NON-NLS-1$
	CAN("CAN"); //$NON-NLS-1$

	private String value;

	private Peripherals(String value) {
		this.value = value;
	}

	/**
	 * valueOf still parses the constant names, not these labels.
	 */
	@Override
	public String toString() {
		return value;
	}
}
