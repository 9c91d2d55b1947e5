/*
 * Describes a single mapped instance element: its direction, the peripheral it is assigned to, and
 * any automatic-mapping error as a ValidationResult.
 */
package com.zalsania.netic.core.model.peripherals;

import com.zalsania.netic.core.model.peripherals.internal.PeripheralMappingConfiguration;
import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IPeripheralMappingElement extends IDisposableItem, IErrorableObject {
	public static final String PROP_INPUT_MAPPING = "inputMapping"; //$NON-NLS-1$
	public static final String PROP_ELEMENT = "element"; //$NON-NLS-1$
	public static final String PROP_PERIPHERAL = "peripheral"; //$NON-NLS-1$
	/**
	 * Unlike the other three properties, autoMapError has no setter in this interface.
	 */
	public static final String PROP_AUTOMAP_ERROR = "autoMapError"; //$NON-NLS-1$

	public boolean isInputMapping();
	public void setInputMapping(boolean inputMapping);

	public IInstanceElement getElement();
	public void setElement(IInstanceElement element);

	public Peripherals getPeripheral();
	public void setPeripheral(Peripherals peripheral);

	public ValidationResult getAutoMapError();
	/**
	 * Returns the concrete PeripheralMappingConfiguration class rather than the
	 * IPeripheralMappingConfiguration interface, so callers depend on the internal package.
	 */
	public PeripheralMappingConfiguration getConfiguration();
}
