/*
 * Holds the identity and network settings of one discovered Ethernet device as a bean. Each setter
 * reports the change under its PROP_ constant. The device name and serial number together feed a
 * combined display name, so setting either one also updates combinedDeviceName. A numeric device
 * type is turned into text through a converter shared by all instances.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.DeviceTypeConverter;

public class EthernetDevice extends AbstractBean {

	/**
	 * A single converter is shared by every device, as it is static.
	 */
	private static DeviceTypeConverter deviceTypeConverter = new DeviceTypeConverter();
	
	public static final String PROP_MAC_ADDRESS = "macAddress";
    public static final String PROP_IP_ADDRESS = "ipAddress";
    public static final String PROP_DEVICE_TYPE = "deviceType";
    public static final String PROP_DEVICE_NAME = "deviceName";
    public static final String PROP_SERIAL_NUMBER = "serialNumber";
    public static final String PROP_SUBNET_MASK = "subnetMask";
    public static final String PROP_COMBINED_DEVICE_NAME = "combinedDeviceName";
    public static final String PROP_PROTOCOL = "protocol";

    
	private String macAddress;
	private String ipAddress;
	private String subnetMask;
	private String deviceName;
	/**
	 * Boxed, so it stays null until setSerialNumber is called.
	 */
	private Long serialNumber;
	private String deviceType;
	/**
	 * Kept next to its text form; it stays 0 until setDeviceTypeLong is called.
	 */
	private long deviceTypeLong;	
	private String combinedDeviceName;
	/**
	 * Protected so that subclass constructors can set it directly, without a change event.
	 */
	protected String protocol;
	
    public void setIpAddress(String ipAddress) {
        String oldValue = this.ipAddress;
        this.ipAddress = ipAddress;
        firePropertyChange(PROP_IP_ADDRESS, oldValue, ipAddress);
    }
		
	public String getIpAddress() {
		return ipAddress;
	}	
	
	public String getMacAddress() {
		return macAddress;
	}
		
	public String getDeviceType() {
		return deviceType;
	}
	
    public void setDeviceType(String deviceType) {
        String oldValue = this.deviceType;
        this.deviceType = deviceType;
        firePropertyChange(PROP_DEVICE_TYPE, oldValue, deviceType);
    }
    
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        String oldValue = this.protocol;
        this.protocol = protocol;
        firePropertyChange(PROP_PROTOCOL, oldValue, protocol);
    }
    
    public void setMacAddress(String macAddress) {
        String oldValue = this.macAddress;
        this.macAddress = macAddress;
        firePropertyChange(PROP_MAC_ADDRESS, oldValue, macAddress);
    }
    
	public void setDeviceName(String deviceName) {
        String oldValue = this.deviceName;
        this.deviceName = deviceName;
        firePropertyChange(PROP_DEVICE_NAME, oldValue, deviceName);
        
        // The name is used as given, not trimmed, and the serial is appended when known: "Pump"
        // with serial 42 gives "Pump [SN: 42]".
        String combined = deviceName;
        if (serialNumber != null) {
        	combined += " [SN: " + serialNumber + "]";
        }
        setCombinedDeviceName(combined);

	}

	/**
	 * If the device name is already set, it is trimmed here before being combined.
	 */
	public void setSerialNumber(long serialNumber) {
        // On the first call oldValue is null, because the field starts out null.
        Long oldValue = this.serialNumber;
        this.serialNumber = serialNumber;
        firePropertyChange(PROP_SERIAL_NUMBER, oldValue, serialNumber);
        
        // Without a name the combined name is left alone; a later setDeviceName call builds it and
        // picks up this serial.
        if (deviceName == null) {
        	return;
        }
        String combined = deviceName.trim();
        if (this.serialNumber != null) {
        	combined += " [SN: " + serialNumber + "]";
        }
        setCombinedDeviceName(combined);
	}
	
	public String getCombinedDeviceName() {
        return combinedDeviceName;
    }

    public void setCombinedDeviceName(String combinedDeviceName) {
        String oldValue = this.combinedDeviceName;
        this.combinedDeviceName = combinedDeviceName;
        firePropertyChange(PROP_COMBINED_DEVICE_NAME, oldValue, combinedDeviceName);
    }
    
    public void setDeviceTypeLong(long deviceTypeLong) {
    	// The converter hands unknown types back as the number, which then shows as its decimal text.
    	String deviceType = String.valueOf(deviceTypeConverter.convert(deviceTypeLong));
    	// Only the text form fires a change event; the raw number is stored silently.
    	this.deviceTypeLong = deviceTypeLong;
    	setDeviceType(deviceType);
    }
    
    public Long getDeviceTypeLong() {
    	// Boxes the primitive field, so it returns 0 rather than null before a type is set.
    	return this.deviceTypeLong;
    }
    
	public String getDeviceName() {
		return deviceName;
	}
	
	public long getSerialNumber() {
		// Unboxes the Long field, so it throws NullPointerException if setSerialNumber was never
		// called.
		return serialNumber;
	}
	
    public void setSubnetMask(String subnetMask) {
        String oldValue = this.subnetMask;
        this.subnetMask = subnetMask;
        firePropertyChange(PROP_SUBNET_MASK, oldValue, subnetMask);
    }

    public String getSubnetMask() {
    	return subnetMask;
    }
}
