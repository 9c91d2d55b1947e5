/*
 * Keeps the transport driver's settings in two stores: the default-device choice in Eclipse
 * instance preferences, and the TCP and USB switches and IP scan range as string values under a
 * per-executable key in the current user's Windows registry. A static block derives the executable
 * part of that key once, before any method can run. Scans go through DriverManager's driver and
 * their result is cached in devices, which getDevices and getDefaultAvailableDevice read, so both
 * see an empty list until scanForDevices has run. Registry getters write back a default when they
 * find an empty value.
 */
package com.zalsania.netproxy.shared.devicecom;

import com.zalsania.common.util.Kernel32Wrapper;
import com.zalsania.netproxy.shared.devicecom.netx.NetXTransportDriver;
import com.zalsania.netproxy.shared.utils.RegistryException;
import com.zalsania.netproxy.shared.utils.RegistryModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * This class will manage driver settings for netX TransportDriver.
 *
 */
public class DriverSettings implements IDriverSettings {

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to get one.
	 */
	private static DriverSettings instance;

	/**
	 * Preferences node that holds just the default-device key.
	 */
	private IEclipsePreferences prefs =	InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.shared");
	private static final String USE_AS_DEFAULT = "UseAsDefault";

	/**
	 * Result of the last scanForDevices call; an empty list until the first scan.
	 */
	private List<AvailableDevice> devices = new ArrayList<AvailableDevice>();

	/**
	 * Windows registry root key HKEY_CURRENT_USER.
	 */
	private static final int HKEY_CURRENT_USER = 0x80000001;

	/**
	 * Each registry path is this prefix, then the executable name from the static block, then a
	 * communication key and, for the IP range, a further sub-key.
	 */
	private static final String BASE_SUBKEY = "SOFTWARE\\Zalsania GmbH\\netXTransport_";


	private static final String USB_COMMUNICATION_KEY = "\\{4DF3EA2F-C989-46BD-81BF-A02EC6F8217D}";
	private static final String USB_ENABLED_VALUE_NAME = "ENABLED";

	private static final String TCP_COMMUNICATION_KEY = "\\{1719D5A0-DD3B-48E2-BBF6-DDDAAED7E8B7}";
	private static final String TCP_ENABLED_VALUE_NAME = "ENABLED";

	private static final String TCP_IPRANGE0_KEY = "\\IP_RANGE0";
	private static final String TCP_IPADDR_VALUE_NAME = "IPADDR";
	private static final String TCP_IPADDREND_VALUE_NAME = "IPADDREND";

	private static Logger logger = Logger.getLogger(DriverSettings.class.getName());

	/**
	 * Set once in the static block and part of every registry path built here.
	 */
	private static String executedExeFilename;



	/**
	 * Static constructor for this class. Determines the file name of the
	 * running executable, which is part of the driver's registry key.
	 */
	static {
		// The Win32 call writes at most this many characters and truncates longer paths.
		char[] buffer = new char[260];
		Kernel32Wrapper k32 = new Kernel32Wrapper();
		// The native Kernel32 binding must match the JVM bitness reported here: "64" picks the
		// 64-bit wrapper, and any other value picks the 32-bit one.
		String JVMArchitecture = System.getProperty("sun.arch.data.model");
		if(JVMArchitecture.equals("64")){
			// A null module handle makes the call return the path of the current process's
			// executable.
			k32.getKernel32x64().GetModuleFileNameW(null, buffer, buffer.length);
		}else{
			k32.getKernel32x86().GetModuleFileNameW(null, buffer, buffer.length);
		}
		// The string spans the whole buffer, including trailing NUL characters, which trim()
		// removes because they sort below space.
		String executedFileName = new String(buffer);
		executedFileName = executedFileName.substring(executedFileName.lastIndexOf("\\") + 1).trim();
		// For example, C:\Apps\tool.exe gives "tool.exe" and then "tool_exe" as the key part.
		executedExeFilename =  executedFileName.replace('.', '_');
	}

	private DriverSettings() {
	}

	public static IDriverSettings getInstance() {
		if (instance == null) {
			instance = new DriverSettings();
		}
		return instance;
	}



	@Override
	public String getUseAsDefault() {
		// Returns "" when nothing is stored, and getDefaultAvailableDevice reads that as no
		// default.
		return prefs.get(USE_AS_DEFAULT, "");
	}

	@Override
	public void setUseAsDefault(String useAsDefault) {
		prefs.put(USE_AS_DEFAULT, useAsDefault);
		try {
			// Flushing persists the choice at once; a failure is only logged, and the value stays
			// in the in-memory node.
			prefs.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	@Override
	public List<AvailableDevice> scanForDevices() throws DeviceDriverException {
		// Replaces the cache with the driver's list; if the driver throws, the exception
		// propagates and the previous list is kept.
		devices = DriverManager.getDriver().findAvailableDevices();
		return devices;
	}

	@Override
	public void cancelScanForDevices() {
		// Asks the driver to cancel only when it reports itself initialized.
		if(DriverManager.isDriverInitialize()){
			NetXTransportDriver.getInstance().cancelFindAvailableDevices();
		}
	}

	@Override
	public List<AvailableDevice> getDevices() {
		return devices;
	}

	@Override
	public AvailableDevice getDefaultAvailableDevice() throws DeviceDriverException {
		String defaultName = getUseAsDefault();
		if(defaultName.isEmpty()){
			return null;
		}

		// Searches only the cached scan result; the stored key is the device name followed by its
		// decimal serial number, so name "devA" with serial 1234 matches "devA1234".
		for (AvailableDevice availableDevice : devices) {
			if(defaultName.equals(availableDevice.getDeviceName() + new Integer(availableDevice.getSerialNumber()).toString() )){
				return availableDevice;
			}
		}

		return null;
	}

	@Override
	public void closeDriver(){
		try {
			// Uses the same initialized guard as cancel; close errors are logged and not rethrown.
			if(DriverManager.isDriverInitialize()){
				DriverManager.getDriver().close();
			}
		} catch (DeviceDriverException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}



	@Override
	public void enableTcpCommunication(boolean enable) {
		// The registry stores these switches as the strings "1" and "0".
		String value = enable ? "1" : "0";
		try {
			logger.info(String.format("[netX Transport Driver] Enable TCP communication: %s start.", value));
			RegistryModifier.setRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY, TCP_ENABLED_VALUE_NAME, value);
			logger.info(String.format("[netX Transport Driver] Enable TCP communication: %s finish.", value));
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, String.format("[netX Transport Driver] Enable TCP communication: %s error.", value));
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

	}

	@Override
	public boolean isEnabledTcpCommunication() {
		try {
			String value = RegistryModifier.getRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY, TCP_ENABLED_VALUE_NAME);
			// An empty value counts as enabled and is written back as "1". The write logs its own
			// errors and does not throw them, so the method still returns true if that write
			// fails.
			if(value.isEmpty()){
				value = "1";
				enableTcpCommunication(true);
			}
			// Any stored value other than "1" reads as disabled, and a failed read returns false.
			return value.equals("1") ? true : false;
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void setStartIpAddress(String ipAddress) {
		try {
			logger.info(String.format("[netX Transport Driver] Setting start IP Address: %s start.", ipAddress));
			RegistryModifier.setRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY+TCP_IPRANGE0_KEY, TCP_IPADDR_VALUE_NAME, ipAddress);
			logger.info(String.format("[netX Transport Driver] Setting start IP Address: %s finish.", ipAddress));
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, String.format("[netX Transport Driver] Setting start IP Address: %s error.", ipAddress));
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

	}

	@Override
	public String getStartIpAddress() {
		String ipAddress = "";
		try {
			ipAddress = RegistryModifier.getRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY+TCP_IPRANGE0_KEY, TCP_IPADDR_VALUE_NAME);
			if(ipAddress.isEmpty()){
				ipAddress = "0.0.0.0";
				setStartIpAddress(ipAddress);
			}
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return ipAddress;
	}

	@Override
	public void setEndIpAddress(String ipAddress) {
		try {
			logger.info(String.format("[netX Transport Driver] Setting end IP Address: %s start.", ipAddress));
			RegistryModifier.setRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY+TCP_IPRANGE0_KEY, TCP_IPADDREND_VALUE_NAME, ipAddress);
			logger.info(String.format("[netX Transport Driver] Setting end IP Address: %s finish.", ipAddress));
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, String.format("[netX Transport Driver] Setting end IP Address: %s error.", ipAddress));
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	@Override
	public String getEndtIpAddress() {
		String ipAddress = "";
		try {
			ipAddress = RegistryModifier.getRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + TCP_COMMUNICATION_KEY+TCP_IPRANGE0_KEY, TCP_IPADDREND_VALUE_NAME);
			if(ipAddress.isEmpty()){
				ipAddress = "0.0.0.0";
				setEndIpAddress(ipAddress);
			}
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return ipAddress;
	}

	@Override
	public void enableUsbCommunication(boolean enable) {
		String value = enable ? "1" : "0";
		try {
			logger.info(String.format("[netX Transport Driver] Enable USB communication: %s start.", value));
			RegistryModifier.setRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + USB_COMMUNICATION_KEY, USB_ENABLED_VALUE_NAME, value);
			logger.info(String.format("[netX Transport Driver] Enable USB communication: %s finish.", value));
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, String.format("[netX Transport Driver] Enable USB communication: %s error.", value));
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

	}

	@Override
	public boolean isEnabledUsbCommunication() {
		try {
			String value = RegistryModifier.getRegistryStringValue(HKEY_CURRENT_USER, BASE_SUBKEY + executedExeFilename + USB_COMMUNICATION_KEY, USB_ENABLED_VALUE_NAME);
			// Uses the same rule as TCP: an empty value means enabled and is written back as "1".
			if(value.isEmpty()){
				value = "1";
				enableUsbCommunication(true);
			}
			return value.equals("1") ? true : false;
		} catch (RegistryException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}




}
