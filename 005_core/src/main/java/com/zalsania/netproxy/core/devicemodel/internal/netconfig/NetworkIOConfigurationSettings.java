/*
 * Named settings of a network I/O configuration. Its only state is the name, and each change to it
 * fires a "name" property change.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class NetworkIOConfigurationSettings extends DisposableItem implements INetworkIOConfigurationSettings {
	protected String name;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		String oldValue;
		
		oldValue = name;
		name = value;
		
		firePropertyChange("name", oldValue, value);
	}
}
