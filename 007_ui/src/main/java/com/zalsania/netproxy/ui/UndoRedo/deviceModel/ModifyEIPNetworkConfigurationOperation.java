/*
 * Records one property change on an EtherNet/IP network configuration for undo and redo. redo
 * writes newValue into the named property through BeanUtils. undo writes oldValue, except when the
 * property is one of the five enable flags; it then restores a full snapshot of flags and
 * addresses that the caller supplies through the setters. When the held configuration is null or
 * disposed, both steps first search for the device model again and take its current network
 * configuration. execute makes no change.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyEIPNetworkConfigurationOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IEtherNetIPNetworkConfiguration eipNetConf;
	private String property;
	private Object oldValue;
	private Object newValue;
	/**
	 * Captured at construction from the configuration, so eipNetConf must not be null there; it is
	 * the key for the later search.
	 */
	private IDeviceModel deviceModel;

	/**
	 * Snapshot restored by undo of an enable-flag change; any value not set through its setter
	 * stays null or false and is written as such.
	 */
	private IPv4Address gateway;
	private boolean gatewayEnabled;
	private IPv4Address netmask;
	private boolean bootpEnabled;
	private boolean netmaskEnabled;
	private IPv4Address ipAddress;
	private boolean ipAddressEnabled;
	private boolean dhcpEnabled;

	public ModifyEIPNetworkConfigurationOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
	        IEtherNetIPNetworkConfiguration eipNetConf, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.eipNetConf = eipNetConf;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		deviceModel = this.eipNetConf.getDeviceModel();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(eipNetConf == null || eipNetConf.isDisposed()){
				updateNetworkConf();
			}
			if(this.eipNetConf == null){
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			// redo sets only the one property, even for a flag change whose undo restores the
			// whole snapshot.
			BeanUtils.setProperty(this.eipNetConf, this.property, this.newValue);
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(eipNetConf == null || eipNetConf.isDisposed()){
				updateNetworkConf();
			}
			// The lookup gives null when no model or no network configuration is found, and undo
			// then cancels.
			if(this.eipNetConf == null){
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			// Enable flags affect each other, so the whole saved address state is restored together
			if (this.property.equals("dhcpEnabled") || this.property.equals("bootpEnabled") || this.property.equals("netmaskEnabled") || this.property.equals("ipAddressEnabled") || this.property.equals("gatewayEnabled")) {
				// Flags are written before the three addresses, and oldValue is not used on this
				// path.
				this.eipNetConf.setBootpEnabled(bootpEnabled);
				this.eipNetConf.setDhcpEnabled(dhcpEnabled);
				this.eipNetConf.setIpAddressEnabled(ipAddressEnabled);
				this.eipNetConf.setNetmaskEnabled(netmaskEnabled);
				this.eipNetConf.setGatewayEnabled(gatewayEnabled);
				this.eipNetConf.setIpAddress(ipAddress);
				this.eipNetConf.setNetmask(netmask);
				this.eipNetConf.setGateway(gateway);
			}
			else {
				// BeanUtils converts oldValue to the property type; access or setter failures
				// become a cancel status.
				BeanUtils.setProperty(this.eipNetConf, this.property, this.oldValue);
			}
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			// Runs on every exit, so the flag is cleared even after an early cancel or a failed
			// write.
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateNetworkConf() {
		// Searches with the model captured at construction; the configuration it yields is cast to
		// the EtherNet/IP type.
		IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
		this.eipNetConf = deviceModel != null && deviceModel.getNetworkConfiguration() != null ? (IEtherNetIPNetworkConfiguration) deviceModel.getNetworkConfiguration() : null;
	}

	/**
	 * Snapshot setters; call them before undo of a flag change so that undo restores the intended
	 * state.
	 */
	public void setDhcpEnabled(boolean dhcpEnabled) {
		this.dhcpEnabled = dhcpEnabled;
	}

	public void setIpAddressEnabled(boolean ipAddressEnabled) {
		this.ipAddressEnabled = ipAddressEnabled;
	}

	public void setIpAddress(IPv4Address ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setNetmaskEnabled(boolean netmaskEnabled) {
		this.netmaskEnabled = netmaskEnabled;
	}

	public void setBootpEnabled(boolean bootpEnabled) {
		this.bootpEnabled = bootpEnabled;
	}

	public void setNetmask(IPv4Address netmask) {
		this.netmask = netmask;
	}

	public void setGatewayEnabled(boolean gatewayEnabled) {
		this.gatewayEnabled = gatewayEnabled;
	}

	public void setGateway(IPv4Address gateway) {
		this.gateway = gateway;
	}
}
