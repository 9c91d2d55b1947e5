/*
 * Turns property-change events from an EtherNet/IP network configuration into undoable operations
 * queued through UndoRedoUtils. Callers get one shared instance from getInstance, and
 * propertyChange picks a branch by the event's property name. Each branch first checks the shared
 * UndoRedoListeners flag and then builds a ModifyEIPNetworkConfigurationOperation with the event's
 * old and new values. Address-related properties (bootp, dhcp, IP address, netmask, gateway and
 * their enabled flags) are skipped when certain "Set" flags on the source are true. When an
 * enabled flag changes, the operation also gets a snapshot of all eight address fields.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyEIPNetworkConfigurationOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EIPNetworkConfigurationListener implements PropertyChangeListener, IUndoRedoListener {


	/**
	 * Shared UndoRedoListeners taken at construction. Its getUndoRedo flag decides whether an
	 * event is recorded, and getUndoRedoListeners hands it out.
	 */
	private UndoRedoListeners undoRedoListeners;
	private static EIPNetworkConfigurationListener instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EIPNetworkConfigurationListener getInstance() {
		if (instance == null) {
			instance = new EIPNetworkConfigurationListener();
		}
		return instance;
	}
	
	private EIPNetworkConfigurationListener() {
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}
		
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Get the network configuration
		IEtherNetIPNetworkConfiguration networkConf = (IEtherNetIPNetworkConfiguration) evt.getSource();
		
		// The source is cast before the name is checked, so a source that is not an
		// IEtherNetIPNetworkConfiguration throws ClassCastException even for a name no branch
		// handles. Names are compared one by one with equals, and an unmatched name records
		// nothing.
		if (evt.getPropertyName().equals("100MbitEnabled")) {
			// While getUndoRedo returns true, nothing is recorded, so changes made in that state
			// add no further operation to the history.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Plain flags carry only the event's old and new values, together with the current
				// undo context and this listener.
				UndoRedoUtils.addUndoRedoOperation( 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_100Mbit_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"100MbitEnabled", 
								evt.getOldValue(), 
								evt.getNewValue()));
			}
		} else if (evt.getPropertyName().equals("addressConflictEnabled")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation( 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_ADDRESSCONFLICT_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"addressConflictEnabled", 
								evt.getOldValue(), 
								evt.getNewValue()));
			}			
		} else if (evt.getPropertyName().equals("autonegEnabled")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation( 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_AUTONEG_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"autonegEnabled", 
								evt.getOldValue(), 
								evt.getNewValue()));
			}
		} else if (evt.getPropertyName().equals("bootpEnabled")) {
			// A bootp change is recorded only when isDhcpEnabledSet is false. Otherwise the event
			// is dropped.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the dhcp property set?
				if (networkConf.isDhcpEnabledSet()) {
					// Do nothing
				} else {
					// Besides old and new values, this operation holds a full snapshot of the
					// address settings.
					ModifyEIPNetworkConfigurationOperation operation = 
						  new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_BOOTP_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"bootpEnabled", 
								evt.getOldValue(), 
								evt.getNewValue());				
					// Only the bootp flag takes the event's old value. The other seven fields are
					// read from the source when the event arrives. For example, bootp going false
					// to true while dhcp reads true stores dhcpEnabled true and bootpEnabled
					// false, plus the current IP address, netmask and gateway with their flags.
					operation.setDhcpEnabled(networkConf.isDhcpEnabled());
					operation.setBootpEnabled((Boolean)evt.getOldValue());
					operation.setIpAddressEnabled(networkConf.isIpAddressEnabled());
					operation.setIpAddress(networkConf.getIpAddress());
					operation.setNetmaskEnabled(networkConf.isNetmaskEnabled());
					operation.setNetmask(networkConf.getNetmask());
					operation.setGatewayEnabled(networkConf.isGatewayEnabled());
					operation.setGateway(networkConf.getGateway());
					
					UndoRedoUtils.addUndoRedoOperation( operation );
				}
			}
		} else if (evt.getPropertyName().equals("dhcpEnabled")) {
			// Mirrors the bootp branch: a dhcp change is recorded only when isBootpEnabledSet is
			// false.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp property set?
				if (networkConf.isBootpEnabledSet()) {
					// Do nothing
				} else {
					ModifyEIPNetworkConfigurationOperation operation = 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_DHCP_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"dhcpEnabled", 
								evt.getOldValue(), 
								evt.getNewValue());
					// The dhcp flag comes from the event's old value. Bootp and the address fields
					// are read from the source as it is now.
					operation.setDhcpEnabled((Boolean)evt.getOldValue());
					operation.setBootpEnabled(networkConf.isBootpEnabled());
					operation.setIpAddressEnabled(networkConf.isIpAddressEnabled());
					operation.setIpAddress(networkConf.getIpAddress());
					operation.setNetmaskEnabled(networkConf.isNetmaskEnabled());
					operation.setNetmask(networkConf.getNetmask());
					operation.setGatewayEnabled(networkConf.isGatewayEnabled());
					operation.setGateway(networkConf.getGateway());					
					UndoRedoUtils.addUndoRedoOperation(operation);
				}
			}			
		} else if (evt.getPropertyName().equals("fiberOpticUsed")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation( 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_FIBEROPTIC_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"fiberOpticUsed", 
								evt.getOldValue(), 
								evt.getNewValue()));
			}			
		} else if (evt.getPropertyName().equals("fullDuplexEnabled")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils.addUndoRedoOperation( 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_FULLDUPLEX_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"fullDuplexEnabled", 
								evt.getOldValue(), 
								evt.getNewValue()));
			}			
		} else if (evt.getPropertyName().equals("gateway")) {
			// A gateway value change is dropped whenever any of the bootp, dhcp,
			// IP-address-enabled or netmask-enabled Set flags is true. It is recorded with old and
			// new values only.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp, dhcp, ipAddress or the netmask property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isIpAddressEnabledSet() 
						|| networkConf.isNetmaskEnabledSet()) {
					// Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
								new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_GATEWAY, 
										UndoRedoUtils.getUndoContext(), 
										this, 
										(IEtherNetIPNetworkConfiguration) evt.getSource(), 
										"gateway", 
										evt.getOldValue(), 
										evt.getNewValue()));					
				}
			}
		} else if (evt.getPropertyName().equals("gatewayEnabled")) {
			// Uses the same four Set flags as the gateway value branch and does not consult a
			// gateway-enabled Set flag.
			if (!this.undoRedoListeners.getUndoRedo()) {				
				// Is the bootp, dhcp, ipAddress or the netmask property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isIpAddressEnabledSet() 
						|| networkConf.isNetmaskEnabledSet()) {
					// Do nothing
				} else {
					ModifyEIPNetworkConfigurationOperation operation = 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_GATEWAY_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"gatewayEnabled", 
								evt.getOldValue(), 
								evt.getNewValue());
					operation.setDhcpEnabled(networkConf.isDhcpEnabled());
					operation.setBootpEnabled(networkConf.isBootpEnabled());
					operation.setIpAddressEnabled(networkConf.isIpAddressEnabled());
					operation.setIpAddress(networkConf.getIpAddress());
					operation.setNetmaskEnabled(networkConf.isNetmaskEnabled());
					operation.setNetmask(networkConf.getNetmask());
					// Here the gateway flag is the field that takes the event's old value, while
					// the other seven come from the source.
					operation.setGatewayEnabled((Boolean)evt.getOldValue());
					operation.setGateway(networkConf.getGateway());					
					UndoRedoUtils.addUndoRedoOperation(operation);
				}
			}			
		} else if (evt.getPropertyName().equals("ipAddress")) {		
			// An IP address value change is recorded only when none of the four Set flags is true,
			// including the IP-address-enabled one.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp, dhcp, ipAddress or the netmask property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isIpAddressEnabledSet() 
						|| networkConf.isNetmaskEnabledSet()) {
					// Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
								new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_IP, 
										UndoRedoUtils.getUndoContext(), 
										this, 
										(IEtherNetIPNetworkConfiguration) evt.getSource(), 
										"ipAddress", 
										evt.getOldValue(), 
										evt.getNewValue()));					
				}
			}
		} else if (evt.getPropertyName().equals("ipAddressEnabled")) {
			// Unlike the IP address value branch, this one checks only bootp, dhcp and
			// netmask-enabled and leaves out its own IP-address-enabled Set flag.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp, dhcp or the netmask property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isNetmaskEnabledSet()) {
					// Do nothing
				} else {
					ModifyEIPNetworkConfigurationOperation operation = 
							new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_IP_ENABLE, 
									UndoRedoUtils.getUndoContext(), 
									this, 
									(IEtherNetIPNetworkConfiguration) evt.getSource(), 
									"ipAddressEnabled", 
									evt.getOldValue(), 
									evt.getNewValue());
					operation.setDhcpEnabled(networkConf.isDhcpEnabled());
					operation.setBootpEnabled(networkConf.isBootpEnabled());
					// The IP-address-enabled field takes the event's old value, and the rest are
					// read from the source.
					operation.setIpAddressEnabled((Boolean)evt.getOldValue());
					operation.setIpAddress(networkConf.getIpAddress());
					operation.setNetmaskEnabled(networkConf.isNetmaskEnabled());
					operation.setNetmask(networkConf.getNetmask());
					operation.setGatewayEnabled(networkConf.isGatewayEnabled());
					operation.setGateway(networkConf.getGateway());					
					UndoRedoUtils.addUndoRedoOperation(operation);
				}
			}			
		} else if (evt.getPropertyName().equals("netmask")) {
			// Same four-flag check as the gateway and IP address value branches, and the change is
			// stored as a plain old/new pair.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp, dhcp, ipAddress or the netmask property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isIpAddressEnabledSet() 
						|| networkConf.isNetmaskEnabledSet()) {
					// Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
								new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_NETMASK, 
										UndoRedoUtils.getUndoContext(), 
										this, 
										(IEtherNetIPNetworkConfiguration) evt.getSource(), 
										"netmask", 
										evt.getOldValue(), 
										evt.getNewValue()));					
				}
			}
		} else if (evt.getPropertyName().equals("netmaskEnabled")) {		
			// Checks bootp, dhcp and IP-address-enabled but not its own netmask-enabled Set flag,
			// the same pattern as the IP-address-enabled branch.
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Is the bootp, dhcp or the ipAddress property set?
				if (networkConf.isBootpEnabledSet() || networkConf.isDhcpEnabledSet() || networkConf.isIpAddressEnabledSet()) {
					// Do nothing
				} else {
					ModifyEIPNetworkConfigurationOperation operation = 
						new ModifyEIPNetworkConfigurationOperation(UndoRedoMessages.M_EIP_CONF_NETMASK_ENABLE, 
								UndoRedoUtils.getUndoContext(), 
								this, 
								(IEtherNetIPNetworkConfiguration) evt.getSource(), 
								"netmaskEnabled", 
								evt.getOldValue(), 
								evt.getNewValue());
					operation.setDhcpEnabled(networkConf.isDhcpEnabled());
					operation.setBootpEnabled(networkConf.isBootpEnabled());
					operation.setIpAddressEnabled(networkConf.isIpAddressEnabled());
					operation.setIpAddress(networkConf.getIpAddress());
					// The netmask flag takes the event's old value, and the other seven fields
					// come from the source.
					operation.setNetmaskEnabled((Boolean)evt.getOldValue());
					operation.setNetmask(networkConf.getNetmask());
					operation.setGatewayEnabled(networkConf.isGatewayEnabled());
					operation.setGateway(networkConf.getGateway());					
					UndoRedoUtils.addUndoRedoOperation(operation);
				}
			}			
		}

		
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		// Returns the same shared object obtained in the constructor.
		return this.undoRedoListeners;
	}

}
