/*
 * Holds one GPIO mapping entry: the peripheral mapping configuration it belongs to, plus an
 * instance element and an inverted flag. The configuration is fixed at construction, while the
 * element and the flag can change later, and each change fires a property change event named after
 * the field so that listeners can follow edits.
 */
package com.zalsania.netic.core.model.peripherals.internal;

import com.zalsania.netic.core.model.peripherals.IGpioMappingElement;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class GpioMappingElement extends DisposableItem
		implements IGpioMappingElement {
	/**
	 * Set only by the constructor and has no setter, so the entry stays tied to one configuration
	 * for its whole life.
	 */
	private IPeripheralMappingConfiguration config;

	private boolean inverted;

	private IInstanceElement element;

	public GpioMappingElement(IPeripheralMappingConfiguration config, IInstanceElement elem, boolean inverted) {
		super();
		this.config = config;
		this.element = elem;
		this.inverted = inverted;
	}

	@Override
	public IPeripheralMappingConfiguration getConfig() {
		return config;
	}

	@Override
	public boolean isInverted() {
		return inverted;
	}

	@Override
	public void setInverted(boolean inverted) {
		Boolean oldInverted = this.inverted;
		this.inverted = inverted;
		firePropertyChange("inverted", oldInverted, inverted);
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
}
