/*
 * Holds the devices found on the bus and the one the user picked, wrapping each AvailableDevice in
 * an AvailableDeviceBean that adds protocol and firmware info. Because AvailableDeviceBean is an
 * inner class without its own firePropertyChange, its setters fire through the enclosing
 * DeviceBean, so listeners on DeviceBean also hear "protocol" and "firmwareInfo" changes.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.devicecom.HardwareOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceBean extends AbstractBean {
  
	public class AvailableDeviceBean {
		private AvailableDevice device;
		private FieldbusProtocol protocol;
		private String firmwareInfo;

		public AvailableDeviceBean(AvailableDevice device) {
			this.device = device;
		}

		public String getDeviceName() {
			return device.getDeviceName();
		}

		public int getDeviceNumber() {
			return device.getDeviceNumber();
		}

		public int getSerialNumber() {
			return device.getSerialNumber();
		}

		public HardwareOptions getHardwareOptions() {
			return device.getHardwareOptions();
		}

		/**
		 * Every wrapped device reports the same fixed text; the wrapper keeps no connection state.
		 */
		public String getConnected() {
			return "Connected";
		}

		public AvailableDevice getAvailableDevice() {
			return device;
		}

		public FieldbusProtocol getProtocol() {
			return protocol;
		}

		public void setProtocol(FieldbusProtocol protocol) {
			FieldbusProtocol protocol1 = this.protocol;
			this.protocol = protocol;
			firePropertyChange("protocol", protocol1, protocol);
		}

		public String getFirmwareInfo() {
			return firmwareInfo;
		}

		public void setFirmwareInfo(String value) {
			String firmwareInfo = this.firmwareInfo;
			this.firmwareInfo = value;
			firePropertyChange("firmwareInfo", firmwareInfo, value);
		}
	}

	private AvailableDeviceBean[] devices = new AvailableDeviceBean[0];
	private AvailableDeviceBean selectedDevice;
	public AvailableDeviceBean[] getDevices() {
		return devices;
	}
	/**
	 * Each call builds fresh wrappers, so protocol and firmware info set on earlier wrappers are
	 * not carried over, and selectedDevice keeps the previous wrapper until setSelectedDevice is
	 * called again.
	 */
	public void setDevices(AvailableDevice[] devices) {
		List<AvailableDeviceBean> list = new ArrayList<AvailableDeviceBean>();
		for (AvailableDevice availableDevice : devices) {
			list.add(new AvailableDeviceBean(availableDevice));
		}
		
		AvailableDeviceBean[] oldDevices = this.devices;
		this.devices = list.toArray(new AvailableDeviceBean[0]);
		firePropertyChange("devices", oldDevices, this.devices);
	}
	public AvailableDeviceBean getSelectedDevice() {
		return selectedDevice;
	}
	/**
	 * The last wrapper whose device equals the argument wins; when none matches, including a null
	 * argument, the selection becomes null.
	 */
	public void setSelectedDevice(AvailableDevice selectedDevice) {
		AvailableDeviceBean newSelection = null;
		for (AvailableDeviceBean availableDeviceBean : devices) {
			if (availableDeviceBean.getAvailableDevice().equals(selectedDevice))
				newSelection = availableDeviceBean;
		}
		
	  AvailableDeviceBean oldSelection = this.selectedDevice;
	  this.selectedDevice = newSelection;
		firePropertyChange("selectedDevice", oldSelection, newSelection);
	}
	
}
