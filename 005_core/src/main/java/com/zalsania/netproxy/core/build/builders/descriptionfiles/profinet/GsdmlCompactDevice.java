package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml.DeviceAccessPoint;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml.DeviceFunction;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml.DeviceIdentity;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml.ProfileHeader;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml.TextPair;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of one compact device that the GSDML template reads. The constructor builds the identity,
 * the function and the access point once, and the getters return those same objects.
 */
public class GsdmlCompactDevice {
	/**
	 * The profile header is the only part built with its defaults and not from the product or
	 * vendor.
	 */
	private ProfileHeader			profileHeader = new ProfileHeader();
	/**
	 * The product id and the PROFINET vendor id must be decimal strings. DeviceIdentity parses
	 * both with Long.parseLong, so other text throws NumberFormatException during construction.
	 */
	private DeviceIdentity			deviceIdentity;
	private DeviceFunction			deviceFunction;
	private DeviceAccessPoint		deviceAccessPoint;
	
	/**
	 * Constructor of class GsdmlCompactDevice to generate the GSDML file for
	 * compact devices.
	 * 
	 * @param deviceVendor vendor details of the device
	 * @param product product to describe
	 * @param properties settings used for the slot configuration
	 * @throws BuildException
	 *             : Can throw exceptions on invalid property configuration.
	 */
	public GsdmlCompactDevice(IVendorDetails deviceVendor, IProduct product, IProperties properties) throws BuildException {
		// configure the product device type
		deviceIdentity = new DeviceIdentity(product.getProductTypeInformation().getProductId(),
				deviceVendor.getVendorIdManager().getVendorId(FieldbusProtocol.PROFINET_IO).getValue(),
				product.getProductTypeInformation().getProductName(),
				deviceVendor.getVendorInformation().getVendorName());
		// configure functional family
		deviceFunction = new DeviceFunction();
		// configure the access point
		deviceAccessPoint = new DeviceAccessPoint(deviceVendor, product, properties);
	}

	public ProfileHeader getProfileHeader() {
		return profileHeader;
	}

	public DeviceAccessPoint getDeviceAccessPoint() {
		return deviceAccessPoint;
	}

	public DeviceFunction getDeviceFunction() {
		return deviceFunction;
	}

	public DeviceIdentity getDeviceIdentity() {
		return deviceIdentity;
	}

	/**
	 * The access point texts, including its module items, come first and the device info text
	 * comes last. A new list is built on each call.
	 */
	public List<TextPair> getTexts() {
		List<TextPair> texts = new ArrayList<>();
		texts.addAll(deviceAccessPoint.getTexts());
		texts.add(new TextPair(deviceIdentity.getInfoTextId(), deviceIdentity.getInfoText()));
		return texts;
	}

}
