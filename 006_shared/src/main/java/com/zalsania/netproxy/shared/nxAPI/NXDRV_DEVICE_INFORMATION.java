/*
 * Groups what is known about one device: a handle, the device name reported by the operating
 * system, and a channel information block. Each field starts filled (a new handle, an empty name
 * and a new information block) and is replaced through plain setters, while the getters return the
 * held objects themselves.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NXDRV_DEVICE_INFORMATION 
{
	
	/* maximum length  of the device name */
	private static short NXDRV_NAME_LENGTH = 64;
	
	private CIFXHANDLE handle = new CIFXHANDLE();
	
	/* Device name from the operating system */
	private String deviceName="";
		
	/* channel information block */
	private SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK channelInformation = new SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK();

	public CIFXHANDLE getHandle() {
		return handle;
	}

	public void setHandle(CIFXHANDLE handle) {
		this.handle = handle;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK getChannelInformation() {
		return channelInformation;
	}

	public void setChannelInformation(
			SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK channelInformation) {
		this.channelInformation = channelInformation;
	}
	
	
}
