/*
 * Describes one device found by a driver scan: its name, device number, serial number and hardware
 * options, all fixed at construction. Through DisposableItem it also carries a disposed flag that
 * fires a property change when set. Equality compares all four fields, so two scans that report
 * the same device give equal objects.
 */
package com.zalsania.netproxy.shared.devicecom;

import com.zalsania.netproxy.shared.common.DisposableItem;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AvailableDevice extends DisposableItem {

	private final String			deviceName;
	private final int				deviceNumber;
	private final int				serialNumber;
	private final HardwareOptions   hardwareOptions;

	/**
	 * Validate.notNull returns its argument or throws NullPointerException, so name and options
	 * are never null afterwards.
	 */
	public AvailableDevice(String deviceName, int deviceNumber, int serialNumber, HardwareOptions hardwareOptions){
		this.deviceName			= Validate.notNull(deviceName);
		this.deviceNumber		= deviceNumber;
		this.serialNumber		= serialNumber;
		this.hardwareOptions	= Validate.notNull(hardwareOptions);
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceNumber() {
		return deviceNumber;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public HardwareOptions getHardwareOptions() {
		return hardwareOptions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Produces e.g. "{ Device: devA | Number: 0 | Serial: 1234 | Hw. Options: ... }", with the
		// options shown by their own toString.
		builder.append("{ ")
			   .append("Device: ").append(deviceName).append(" | ")
			   .append("Number: ").append(deviceNumber).append(" | ")
			   .append("Serial: ").append(serialNumber).append(" | ")
			   .append("Hw. Options: ").append(hardwareOptions).append(" }");

		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		// Requires the exact same runtime class, so an instance of a subclass never equals an
		// AvailableDevice.
		if (!obj.getClass().equals(getClass())) {
			return false;
		}

		AvailableDevice other = (AvailableDevice) obj;

		EqualsBuilder builder = new EqualsBuilder();
		builder.append(deviceName, other.deviceName);
		builder.append(deviceNumber, other.deviceNumber);
		builder.append(serialNumber, other.serialNumber);
		builder.append(hardwareOptions, other.hardwareOptions);
		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(deviceNumber);
		builder.append(deviceNumber);
		builder.append(serialNumber);
		builder.append(hardwareOptions);
		return builder.toHashCode();
	}
}
