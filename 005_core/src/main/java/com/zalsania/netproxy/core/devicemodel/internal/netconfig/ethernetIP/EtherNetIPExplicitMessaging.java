/*
 * Holds a device's explicit-message mappings as an array, starting empty. The dispose listener
 * built in the constructor removes the disposed source from that array and stores the result
 * through setMappings.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.AcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EtherNetIPExplicitMessaging extends AcyclicMessaging implements IEtherNetIPExplicitMessaging
{
	public EtherNetIPExplicitMessaging(IDeviceModel deviceModel)
	{
		super(deviceModel);
		this.mappings = new EtherNetIPExplicitMessageMapping[0];
		disposeListener = evt -> {

			final List<IAcyclicMapping> result = new ArrayList<>(Arrays.asList(this.mappings));
			// Removes only the first element equal to the source; if it is not there, the array is
			// stored unchanged.
			result.remove(evt.getSource());
			// Passing an IEtherNetIPExplicitMessageMapping[0] keeps the runtime array type that
			// getMappings casts to.
			setMappings(result.toArray(new IEtherNetIPExplicitMessageMapping[0]));

		};
	}

	@Override
	public IEtherNetIPExplicitMessageMapping[] getMappings()
	{
		return (IEtherNetIPExplicitMessageMapping[]) mappings;
	}

	@Override
	public void setMappings(final IEtherNetIPExplicitMessageMapping[] value)
	{
		super.setMappings(value);
	}

}
