/*
 * Describes one GPIO entry of a mapping configuration: an instance element plus an inversion flag,
 * with an owning configuration that has no setter. The PROP_ constants name these three
 * properties.
 */
package com.zalsania.netic.core.model.peripherals;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IGpioMappingElement extends IDisposableItem {
	public static final String PROP_CONFIG = "config"; //$NON-NLS-1$
	public static final String PROP_ELEMENT = "element"; //$NON-NLS-1$

	public static final String PROP_INVERTED = "inverted"; //$NON-NLS-1$

	public IPeripheralMappingConfiguration getConfig();

	public boolean isInverted();
	public void setInverted(boolean inverted);

	public IInstanceElement getElement();
	public void setElement(IInstanceElement element);
}
