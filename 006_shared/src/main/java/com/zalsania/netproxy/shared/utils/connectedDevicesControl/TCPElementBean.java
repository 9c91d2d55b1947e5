/*
 * Exposes an EthernetDevice's properties as a bean for the device list and keeps them in step
 * through a data binding context. setCoreModel disposes any previous context, announces the new
 * model and binds it. MAC address, device type, combined name and protocol flow only from the
 * device into this bean, while IP address and subnet mask flow both ways, so setting them here
 * also updates the device. With no core model there are no bindings, and the fields keep their
 * plain values.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDevice;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class TCPElementBean extends DisposableItem {

	public static final String PROP_MAC_ADDRESS = "macAddress";
	public static final String PROP_TYPE = "deviceType";
	public static final String PROP_IP_ADDRESS = "ipAddress";
	public static final String PROP_SUBNET_MASK = "subnetMask";
	public static final String PROP_CORE_MODEL = "coreModel";
	public static final String PROP_COMBINED_DEVICE_NAME = "combinedDeviceName";
	public static final String PROP_PROTOCOL = "protocol";

	private String macAddress;
	private String deviceType;
	private String ipAddress;
	/**
	 * Only the subnet mask has a default; the other fields stay null until a bound model supplies
	 * them.
	 */
	private String subnetMask = "0.0.0.0";
	private String combinedDeviceName;
	private String protocol;
	private EthernetDevice coreModel;
	/**
	 * Null whenever no model is bound; initBinding creates it and removeCurrentBinding clears it.
	 */
	private DataBindingContext context;

	/**
	 * Disposes the item and removes the binding to the core model.
	 */
	@Override
	public void dispose() {
		// Bindings are removed after the inherited disposal; a later call finds context null in
		// removeCurrentBinding and skips it.
		super.dispose();
		this.removeCurrentBinding();
	}

	/**
	 * A null model leaves this bean unbound. Each bindValue call takes the target, the model, then
	 * the target-to-model and model-to-target strategies, and on creation copies the model value
	 * into this bean.
	 */
	private void initBinding() {
		if (coreModel == null) {
			return;
		}
		if (context == null) {
			context = new DataBindingContext();
		}
		IObservableValue valueThisMacAddressValue = BeanProperties.value("macAddress").observe(this);
		IObservableValue valueCoreMacAddressValue = BeanProperties.value("macAddress").observe(coreModel);
		// POLICY_NEVER stops edits made on this bean from reaching the device, while the null
		// strategy gives default updates from the device.
		context.bindValue(	valueThisMacAddressValue, valueCoreMacAddressValue,
							new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue valueThisTypeValue = BeanProperties.value("deviceType").observe(this);
		IObservableValue valueCoreTypeValue = BeanProperties.value("deviceType").observe(coreModel);

		// A default strategy, with the same effect as the null used for the other one-way
		// bindings.
		UpdateValueStrategy modelToTargetDeviceType = new UpdateValueStrategy();

		context.bindValue(valueThisTypeValue, valueCoreTypeValue,
							new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
							modelToTargetDeviceType);

		IObservableValue valueThisNameValue = BeanProperties.value("combinedDeviceName").observe(this);
		IObservableValue valueCoreNameValue = BeanProperties.value("combinedDeviceName").observe(coreModel);
		context.bindValue(valueThisNameValue, valueCoreNameValue,
							new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue valueThisProtocolValue = BeanProperties.value("protocol").observe(this);
		IObservableValue valueCoreProtocolValue = BeanProperties.value("protocol").observe(coreModel);
		context.bindValue(valueThisProtocolValue, valueCoreProtocolValue,
							new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue valueThisIPAddressValue = BeanProperties.value("ipAddress").observe(this);
		IObservableValue valueCoreIPAddressValue = BeanProperties.value("ipAddress").observe(coreModel);
		// Null strategies on both sides make the IP address and subnet mask two-way, so
		// setIpAddress or setSubnetMask here writes through to the device.
		context.bindValue(valueThisIPAddressValue, valueCoreIPAddressValue, null, null);

		IObservableValue valueThisSubnetMaskValue = BeanProperties.value("subnetMask").observe(this);
		IObservableValue valueCoreSubnetMaskValue = BeanProperties.value("subnetMask").observe(coreModel);
		context.bindValue(valueThisSubnetMaskValue, valueCoreSubnetMaskValue, null, null);
	}

	private void removeCurrentBinding() {
		if (context == null) {
			return;
		}
		// Captured in a final local because the field is cleared right after; disposal goes
		// through the validation realm's exec, which may run it later on that realm's thread.
		final DataBindingContext oldContext = context;
		oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		context = null;
	}

	/**
	 * Returns the core model of the type EthernetDevice
	 */
	public EthernetDevice getCoreModel() {
		return coreModel;
	}

	/**
	 * Sets the core model and updates the binding
	 * 
	 * @param coreModel The EthernetDevice
	 */
	public void setCoreModel(EthernetDevice coreModel) {
		// Old bindings go first so the previous device stops feeding this bean; the change event
		// fires before rebinding, so listeners see the new model before its copied property values
		// arrive.
		this.removeCurrentBinding();
		EthernetDevice oldCoreModel = this.coreModel;
		this.coreModel = coreModel;
		this.firePropertyChange(TCPElementBean.PROP_CORE_MODEL, oldCoreModel, coreModel);
		this.initBinding();
	}

	/**
	 * The MAC address of the device
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Sets the MAC address
	 * 
	 * @param macAddress
	 */
	public void setMacAddress(String macAddress) {
		String oldMacAddress = this.macAddress;
		this.macAddress = macAddress;
		// A MAC address set here only reaches listeners; the binding never passes it to the
		// device.
		this.firePropertyChange(TCPElementBean.PROP_MAC_ADDRESS, oldMacAddress, macAddress);
	}

	/**
	 * Returns the device type as string.
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets the device type as string.
	 * 
	 * @param deviceType
	 */
	public void setDeviceType(String deviceType) {
		String oldDeviceType = this.deviceType;
		this.deviceType = deviceType;
		this.firePropertyChange(TCPElementBean.PROP_TYPE, oldDeviceType, deviceType);
	}

	/**
	 * @return The protocol type or null if none type.
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * Sets the protocol to use
	 * 
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		String oldProtocol = this.protocol;
		this.protocol = protocol;
		this.firePropertyChange(TCPElementBean.PROP_PROTOCOL, oldProtocol, protocol);
	}

	/**
	 * @return the combined device name
	 */
	public String getCombinedDeviceName() {
		return combinedDeviceName;
	}

	/**
	 * Sets the combined device name.
	 * 
	 * @param combinedDeviceName
	 */
	public void setCombinedDeviceName(String combinedDeviceName) {
		String oldCombinedDeviceName = this.combinedDeviceName;
		this.combinedDeviceName = combinedDeviceName;
		this.firePropertyChange(TCPElementBean.PROP_COMBINED_DEVICE_NAME, oldCombinedDeviceName, combinedDeviceName);
	}

	/**
	 * @return The IP address
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Sets the IP address
	 * 
	 * @param ipAddress
	 */
	public void setIpAddress(String ipAddress) {
		String oldIpAddress = this.ipAddress;
		this.ipAddress = ipAddress;
		// With a bound model, this change is also written to the device's ipAddress.
		this.firePropertyChange(TCPElementBean.PROP_IP_ADDRESS, oldIpAddress, ipAddress);
	}

	/**
	 * @return Subnet mask, "0.0.0.0" by default.
	 */
	public String getSubnetMask() {
		return subnetMask;
	}

	/**
	 * Set the subnet mask.
	 * 
	 * @param subnetMask
	 */
	public void setSubnetMask(String subnetMask) {
		String oldSubnetMask = this.subnetMask;
		this.subnetMask = subnetMask;
		this.firePropertyChange(TCPElementBean.PROP_SUBNET_MASK, oldSubnetMask, subnetMask);
	}
}
