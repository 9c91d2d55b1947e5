/*
 * Builds the two Ethernet configuration object instances for a product whose network configuration
 * is EtherNet/IP or PROFINET. getInstances reads the link settings once, then calls
 * constructEthernetConfigurationObject twice with the same settings but different interface
 * labels. That helper encodes the speed and duplex choice as bits in a 16-byte MAU type array,
 * using convertBitSetToByte to pack each BitSet. Other network configuration types yield an empty
 * list, and a missing configuration throws.
 */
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
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class EthernetObjectInstances
{
	private IObjectCatalog objectCatalog;
	private IConverterFactory converterFactory;
	private IProduct product;

	public EthernetObjectInstances(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog)
	{
		this.product = product;
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
	}

	public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException
	{
		List<ISystemObjectInstance> result = new ArrayList<>();

		// Both instances share every setting below except the label, so they differ only in index
		// and interface label.
		IInstance ethernetConfigInstance1 = null;
		IInstance ethernetConfigInstance2 = null;
		boolean doAddInstances = false;
		boolean isAutoNegotiateEnabled = false;
		boolean is100MBEnabled = false;
		boolean isFullDuplexEnabled = false;
		boolean isFiberOpticUsed = false;
		// MDI mode is never changed, so every built instance gets the value 1.
		int mdiMode = 1;
		String interfaceLabel1 = "";
		String interfaceLabel2 = "";

		INetworkConfiguration netwConf = product.getDeviceModel().getNetworkConfiguration();
		// A null network configuration is reported as a BuildException whose message is the text
		// of a fresh NullPointerException.
		if (netwConf != null)
		{
			// Ethernet configuration objects are only created for EtherNet/IP and PROFINET networks.
			if (netwConf instanceof IEtherNetIPNetworkConfiguration)
			{
				IEtherNetIPNetworkConfiguration ethernetConfiguration = (IEtherNetIPNetworkConfiguration) netwConf;
				isAutoNegotiateEnabled = ethernetConfiguration.isAutonegEnabled();
				is100MBEnabled = ethernetConfiguration.is100MbitEnabled();
				isFullDuplexEnabled = ethernetConfiguration.isFullDuplexEnabled();
				isFiberOpticUsed = ethernetConfiguration.isFiberOpticUsed();
				doAddInstances = true;
			}
			else if (netwConf instanceof IProfinetNetworkConfiguration)
			{
				isAutoNegotiateEnabled = ((IProfinetNetworkConfiguration) netwConf).isAutonegEnabled();
				is100MBEnabled = ((IProfinetNetworkConfiguration) netwConf).is100MbitEnabled();
				isFullDuplexEnabled = ((IProfinetNetworkConfiguration) netwConf).isFullDuplexEnabled();
				isFiberOpticUsed = ((IProfinetNetworkConfiguration) netwConf).isFiberOpticUsed();
				// Only PROFINET sets labels; for EtherNet/IP both instances keep the empty label.
				interfaceLabel1 = "Eht 2";
				interfaceLabel2 = "Eht 3";
				doAddInstances = true;
			}

			if (doAddInstances)
			{
				// The indexes 0 and 1 set next tell the two otherwise equal instances apart.
				ethernetConfigInstance1 = constructEthernetConfigurationObject(isAutoNegotiateEnabled, is100MBEnabled, isFullDuplexEnabled, isFiberOpticUsed, mdiMode, interfaceLabel1);
				ethernetConfigInstance1.setIndex(0);
				ethernetConfigInstance2 = constructEthernetConfigurationObject(isAutoNegotiateEnabled, is100MBEnabled, isFullDuplexEnabled, isFiberOpticUsed, mdiMode, interfaceLabel2);
				ethernetConfigInstance2.setIndex(1);
				// Each instance is wrapped with the MAUTYPES and MDIMODE element ids of the
				// Ethernet configuration object.
				result.add(new SystemObjectInstance(ethernetConfigInstance1, false, new int[] { IObjectCatalog.EthernetConfiguration.MAUTYPES, IObjectCatalog.EthernetConfiguration.MDIMODE }));
				result.add(new SystemObjectInstance(ethernetConfigInstance2, false, new int[] { IObjectCatalog.EthernetConfiguration.MAUTYPES, IObjectCatalog.EthernetConfiguration.MDIMODE }));
			}
		}
		else
		{
			throw new BuildException(new NullPointerException().toString());
		}
		return result;
	}

	private IInstance constructEthernetConfigurationObject(boolean isAutoNegotiateEnabled, boolean is100MBEnabled, boolean isFullDuplexEnabled, boolean isFiberOpticUsed, int mdiMode, String interfaceLabel) throws SystemObjectLoadException
	{
		IInstance ethernetConfigInstance = objectCatalog.createInstance(IObjectCatalog.EthernetConfiguration.class);
		IInstanceElement[] objectElements = ethernetConfigInstance.getElements();
		ISimpleConverter<String, ElementValue> converter;
		// Values are filled in only when the new instance has exactly five elements; otherwise it
		// is returned with its defaults, and elements 2 and 4 are never written.
		if (objectElements != null && objectElements.length == 5)
		{
			byte[] mauTypes = new byte[16];
			// Both BitSets start empty because a new byte array is already all zeros.
			BitSet byte1BitSet = BitSet.valueOf(new byte[] { mauTypes[1] }); // declaring 2 bit sets
			BitSet byte2BitSet = BitSet.valueOf(new byte[] { mauTypes[2] });
			Arrays.fill(mauTypes, (byte) 0); // setting all bits to zero
			if (isAutoNegotiateEnabled)
			{
				byte1BitSet.set(2); // bit 2 is the MAU type of 10 MBit/s half duplex
				byte1BitSet.set(3); // bit 3 is 10 MBit/s full duplex
				byte1BitSet.set(7); // bit 7 is 100 MBit/s half duplex
				byte2BitSet.set(0); // bit 0 is 100 MBit/s full duplex
			}
			else if (!is100MBEnabled && !isFullDuplexEnabled)
			{
				byte1BitSet.set(2);
			}
			else if (!is100MBEnabled && isFullDuplexEnabled)
			{
				byte1BitSet.set(3);
			}
			else if (is100MBEnabled && !isFullDuplexEnabled && !isFiberOpticUsed)
			{
				byte1BitSet.set(7);
			}
			else if (is100MBEnabled && isFullDuplexEnabled && !isFiberOpticUsed)
			{
				byte2BitSet.set(0);
			}
			else if (is100MBEnabled && !isFullDuplexEnabled && isFiberOpticUsed)
			{
				byte2BitSet.set(1);
			}
			else if (is100MBEnabled && isFullDuplexEnabled && isFiberOpticUsed)
			{
				byte2BitSet.set(2);
			}
			// Only bytes 1 and 2 can become nonzero; the other 14 stay 0.
			mauTypes[1] = convertBitSetToByte(byte1BitSet); // storing the bit sets as byte array
			mauTypes[2] = convertBitSetToByte(byte2BitSet);

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 16);
			// Joins all 16 signed byte values with ';' and drops the trailing separator. With auto
			// negotiation, byte 1 is 49 and byte 2 is -128, so the string starts "0;49;-128;0".
			String mauTypeString = "";
			for (byte mauTypeByte : mauTypes)
				mauTypeString += mauTypeByte + ";";
			objectElements[0].setValue(converter.convert(mauTypeString.substring(0, mauTypeString.length() - 1)));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
			objectElements[1].setValue(converter.convert(String.format("%d", mdiMode)));

			// The label goes into element 3 as a 64-character value.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
			objectElements[3].setValue(converter.convert(interfaceLabel));
		}
		return ethernetConfigInstance;
	}

	/**
	 * Packs BitSet indexes 0 to 7 into one byte in reversed order, so index i gets weight 2^(7-i).
	 * For indexes 2, 3 and 7 this gives 32+16+1 = 49. Index 0 gives 128, which the byte cast turns
	 * into -128, so the compound add stays within the byte range. Indexes above 7 are ignored.
	 */
	public byte convertBitSetToByte(BitSet bits) // method for storing a bit set as a byte
	{
		byte value = 0;
		for (int i = 7, j = 0; i >= 0; --i, ++j)
			value += bits.get(i) ? (byte) Math.pow(2, j) : 0x00;
		// If the bit at index i is set, add 2^j to value.
		return value;
	}
}
