package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

/**
 * Identity of the device. deviceId and vendorId are decimal strings that are formatted as hex for
 * output.
 */
public class DeviceIdentity {
	/**
	 * DeviceId of the product
	 */
	private String	deviceId;

	/**
	 * Vendor ID of the product
	 */
	private String	vendorId;

	/**
	 * Information text of the product, usually the product name
	 */
	private String	infoText;
	/**
	 * This fixed id is paired with infoText in GsdmlCompactDevice.getTexts.
	 */
	private String	infoTextId = "DeviceDescription_InfoText";
	
	private String vendorName;
	private String graphicName;

	/**
	 * Throws NumberFormatException if either id is not decimal. The graphic name is computed only
	 * here, so setVendorId and setDeviceId leave it unchanged. It must match the icon and bitmap
	 * base names built by GsdmlFileGenerator.
	 */
	public DeviceIdentity(String deviceId, String vendorId, String infoText, String vendorName) {
		super();
		this.deviceId = deviceId;
		this.vendorId = vendorId;
		this.infoText = infoText;
		this.vendorName = vendorName;
		// graphic name should be like this for accurate graphic file matching
		this.graphicName = String.format("GSDML-%04X-%04X-NIC52PNS", Long.parseLong(vendorId), Long.parseLong(deviceId));
	}
	
	public String getGraphicName() {
		return graphicName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Device id as lower case hexadecimal string, e.g. "0x00ab"
	 */
	public String getDeviceIdHex() {
		// Values above 0xFFFF print more than four digits, e.g. 65536 gives "0x10000".
		return String.format("0x%04X", Long.parseLong(deviceId)).toLowerCase();
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVendorId() {
		return vendorId;
	}
	
	public String getVendorIdHex() {
		return String.format("0x%04X", Long.parseLong(vendorId)).toLowerCase();
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getInfoTextId() {
		return infoTextId;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

}
