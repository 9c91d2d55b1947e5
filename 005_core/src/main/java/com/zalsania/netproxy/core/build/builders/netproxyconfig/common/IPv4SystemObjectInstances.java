package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * The IPv4SystemObjectInstances class is using the project and is returning the necessary
 * SystemObjectInstances, if a network configuration is set.
 *
 */
public class IPv4SystemObjectInstances {
	private IProduct product;
	private IConverterFactory converterFactory;
	private IObjectCatalog objectCatalog;

	public IPv4SystemObjectInstances(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog){
		this.product = product;
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
	}
	
	/**
	 * 
	 * Returns a List of all instances of the IPv4 configuration objects
	 * 
	 * @return List of instances for (if configured) the IPv4 configuration objects, to be used in the system objects table
	 * @throws BuildException
	 * @throws SystemObjectLoadException
	 */
	public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException
	{

		List<ISystemObjectInstance> result = new ArrayList<>();
		boolean isDHCPEnabled = false;
		boolean isBootPEnabled = false;
		long ipAddress = 0;
		long netMask = 0;
		long gateway = 0;
		boolean doAddInstances = false;
		// A device model is assumed to be present; only a missing network configuration is
		// reported as a BuildException.
		INetworkConfiguration netwConf = product.getDeviceModel().getNetworkConfiguration();
		if (netwConf == null)
			throw new BuildException(new NullPointerException().toString());
		IEtherNetIPNetworkConfiguration ethernetConfiguration = null;

		// Only an EtherNet/IP configuration produces an IPv4 object; any other type leaves the
		// list empty.
		if (netwConf instanceof IEtherNetIPNetworkConfiguration)
		{
			ethernetConfiguration = (IEtherNetIPNetworkConfiguration) netwConf;
			isDHCPEnabled = ethernetConfiguration.isDhcpEnabled();
			isBootPEnabled = ethernetConfiguration.isBootpEnabled();
			ipAddress = convertIpToLong(ethernetConfiguration.getIpAddress());
			netMask = convertIpToLong(ethernetConfiguration.getNetmask());
			gateway = convertIpToLong(ethernetConfiguration.getGateway());
			doAddInstances = true;
		}
		if (doAddInstances)
			result.add(new SystemObjectInstance(constructIPv4ConfigurationObject(isDHCPEnabled, isBootPEnabled, ipAddress,
					netMask, gateway), false));
		
		return result;

	}
	
	

	/**
	 * 
	 * Constructs an IPv4 configuration object
	 * 
	 * @param isDHCPEnabled Use DHCP
	 * @param isBootPEnabled Use BootP
	 * @param ipAddress device IP address
	 * @param netMask device subnetmask
	 * @param gateway device network gateway
	 * @return instance of the configured object
	 * @throws SystemObjectLoadException
	 */
	private IInstance constructIPv4ConfigurationObject(boolean isDHCPEnabled, boolean isBootPEnabled, long ipAddress, long netMask, long gateway) throws SystemObjectLoadException
	{
		// Elements: 0 configuration control, 1 host name, 2 to 4 IP address, netmask and gateway
		// as DWORDs. Values are written only when exactly five elements exist.
		IInstance ipv4ConfigInstance = objectCatalog.createInstance( IObjectCatalog.InternetProtocolV4Description.class );
		IInstanceElement[] objectElements = ipv4ConfigInstance.getElements();

		if (objectElements != null && objectElements.length == 5 )
		{
			int configControlValue = 0;

			// Control value 0 means static addressing, 1 BootP only and 2 DHCP only.
			if ((!isDHCPEnabled) && (!isBootPEnabled))
				configControlValue = 0;
			else if ((!isDHCPEnabled) && (isBootPEnabled))
				configControlValue = 1;
			else if ((isDHCPEnabled) && (!isBootPEnabled))
				configControlValue = 2;

			// Initialize and write the configuration control data first:
			ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
			objectElements[ 0 ].setValue(converter.convert(String.format("%d", configControlValue)));

			// No Host Name is specified:
			objectElements[ 1 ].setValue(converter.convert(String.format("%d", 0)));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
			// Initialize and write the static data of the IP address: Clear the parameters, if DHCP or BootP shall be used:
			objectElements[2].setValue(converter.convert(String.format("%d",(configControlValue == 0) ? ipAddress : 0)));
			objectElements[3].setValue(converter.convert(String.format("%d",(configControlValue == 0) ? netMask : 0)));
			objectElements[4].setValue(converter.convert(String.format("%d",(configControlValue == 0) ? gateway : 0)));
		}
		return ipv4ConfigInstance;
	}

	/**
	 * 
	 * Converts an IPv4 address in a dotted decimal string to a long
	 * 
	 * @param ipAddress IP address on the device field
	 * @return the resulting long
	 */
	private long convertIpToLong(IPv4Address ipAddress)
	{
		String exMessage = "The IPv4 Address string should be in format 123.123.123.123";
		long ipValue = 0;
		String[] strOctets = ipAddress.toString().split("\\.");
		long[] ipValues = new long[4];
		try {
			ipValues[0] = Long.parseLong(strOctets[0]);
			String binaryOctet1 = Long.toBinaryString(ipValues[0]);
			if(binaryOctet1.length() < 8){
				binaryOctet1 = StringUtils.leftPad(binaryOctet1, 8, '0');
			}
			ipValues[1] = Long.parseLong(strOctets[1]);
			String binaryOctet2 = Long.toBinaryString(ipValues[1]);
			if(binaryOctet2.length() < 8){
				binaryOctet2 = StringUtils.leftPad(binaryOctet2, 8, '0');
			}
			ipValues[2] = Long.parseLong(strOctets[2]);
			String binaryOctet3 = Long.toBinaryString(ipValues[2]);
			if(binaryOctet3.length() < 8){
				binaryOctet3 = StringUtils.leftPad(binaryOctet3, 8, '0');
			}
			ipValues[3] = Long.parseLong(strOctets[3]);
			String binaryOctet4 = Long.toBinaryString(ipValues[3]);
			if(binaryOctet4.length() < 8){
				binaryOctet4 = StringUtils.leftPad(binaryOctet4, 8, '0');
			}
			String binValue = binaryOctet1 + binaryOctet2 + binaryOctet3 + binaryOctet4;
			ipValue = Long.parseLong(binValue, 2);
		}
		catch (java.lang.NumberFormatException nfe){
			throw new IllegalArgumentException(exMessage);

		}


		return ipValue;
	}


}
