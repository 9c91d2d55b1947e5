/*
 * Builds the fixed children of a Profinet network node in this order: network configuration,
 * modules, acyclic data exchange, then diagnosis. The diagnosis slot comes from the "PNSlot0Info"
 * entry read through an injected IProperties, which is injected from the active context on first
 * use if it is still unset.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.PNInformation;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class ProfinetNetworkTreeElement extends NetworkTreeElement
{
    
    public ProfinetNetworkTreeElement(ProtocolRootTreeElement parent, IDeviceModel deviceModel)
    {
    	super(parent, deviceModel);
    }
    
	/**
	 * Filled by context injection; initChildren injects it itself when it is still null.
	 */
	@Inject
	private IProperties props;

	@Override
	protected void initChildren()
    {
		// If injection leaves the field null, the property check below is skipped and the slot
		// defaults stand.
		if(props == null)
		{
			ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		}

		children.add(new ProfinetNetworkConfigurationTreeElement(this, deviceModel.getNetworkConfiguration()));	
		children.add(new ProfinetModulesTreeElement(this, deviceModel.getNetworkIOConfigurationManager()));
		children.add(new ProfinetAcyclicDataExchangeTreeElement(this, deviceModel.getAcyclicMessaging()));
		
		// Example: "PNSlot0Info" holds a PNInformation, giving slot 2 and subslot 1; if it is
		// absent or of another type, the result is slot 1 and subslot 1.
		int slot    = 1;
		int subslot = 1;
		
		// a PNInformation for slot 0 moves the diagnosis to slot 2
		if(props != null)
		{
			if(props.getProperty("PNSlot0Info") != null)
			{
				Object pnInformation = props.getProperty("PNSlot0Info");
				if(pnInformation instanceof PNInformation)
					slot = 2;
				else
					slot = 1;
			}
		}
		
		// The cast assumes the device's diagnostic configuration implements IProfinetAlarms;
		// otherwise a ClassCastException stops child creation after the first three children.
		children.add(new ProfinetAlarmsTreeElement(this, (IProfinetAlarms) deviceModel.getDiagnosticConfiguration(), slot, subslot));

	}
}
