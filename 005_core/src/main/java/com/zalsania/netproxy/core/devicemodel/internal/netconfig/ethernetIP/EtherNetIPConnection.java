/*
 * Represents one EtherNetIP connection of a device: the constructor attaches an
 * EtherNetIPConnectionSettings object, getSettings casts it back to the settings interface, and
 * setIndex renames the connection.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;

public class EtherNetIPConnection extends NetworkIOConfiguration implements IEtherNetIPConnection
{
	public EtherNetIPConnection(IDeviceModel deviceModel)
	{
		super(deviceModel);
		setSettings(new EtherNetIPConnectionSettings());
	}

	@Override
	public void setIndex(int value)
	{
		super.setIndex(value);
		// Runs after super.setIndex so this.index is current; names are one-based, e.g. index 2
		// gives "Connection 3".
		setName("Connection " + (this.index + 1));
	}

	@Override
	public IEtherNetIPConnectionSettings getSettings()
	{
		return (IEtherNetIPConnectionSettings) settings;
	}

	@Override
	public String getErrorPath() {
		return String.format("%s/Connections",getDeviceModel().getID());
	}
}
