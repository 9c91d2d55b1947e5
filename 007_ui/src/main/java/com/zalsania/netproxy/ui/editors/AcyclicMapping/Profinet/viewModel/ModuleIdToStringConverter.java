/*
 * Turns a module ID (a Long) into the name of the network I/O configuration whose Profinet module
 * settings carry that ID. It returns an empty string for null input or when nothing matches.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;

import org.eclipse.core.databinding.conversion.Converter;

public class ModuleIdToStringConverter extends Converter {

	private IDeviceModel deviceModel;

	public ModuleIdToStringConverter(IDeviceModel deviceModel) {
		super(Long.class, String.class);
		this.deviceModel = deviceModel;
	}

	@Override
	public Object convert(Object fromObject) {
		String result = "";

		if (fromObject == null) {
			return result;
		}
		Long moduleID = (Long) fromObject;

		for (INetworkIOConfiguration configuration : deviceModel
				.getNetworkIOConfigurationManager().getConfigurations()) {

			// Every configuration is cast to IProfinetModule, so a configuration of another kind
			// throws ClassCastException. The loop does not stop at a match, so with duplicate IDs
			// the last configuration's name is returned.
			if (((IProfinetModule) configuration).getSettings().getModuleID() == moduleID
					.longValue()) {

				result = configuration.getName();
			}
		}

		return result;
	}

}
