package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for loading and using JPacketState.dll
 *
 */
public class PacketState
{
	// singleton
	private static volatile PacketState instance;

	/**
	 * Private default constructor.
	 */
	private PacketState()
	{
		super();
	}

	/**
	 * Create an instance of PacketState class
	 * @return the instance
	 */
	public static PacketState getInstance()
	{
		// The instance is created lazily with a check inside the class lock. If the library fails
		// to load, the instance is cleared, so this returns null and the next call tries again.
		if (instance == null)
		{
			synchronized (PacketState.class)
			{
				if (instance == null)
				{
					PacketState created = new PacketState();
					try
					{
						created.init();
						instance = created;
					}
					catch (UnsupportedEncodingException | UnsatisfiedLinkError e)
					{
						e.printStackTrace();
						Logger.getLogger(PacketState.class.getName()).log(Level.SEVERE, e.getMessage(), e);
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Initialize the packetState driver. Must be called first and only once when working with this class.
	 *
	 * @exception UnsupportedEncodingException if the library path couldn't be decoded.
	 */
	private void init() throws UnsupportedEncodingException
	{
		// Load the library for packet state
		String path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		// As in NetXTransportDriver, the path is decoded and resolved next to the jar, e.g.
		// <dir>/pktstate/x64/JPacketState.dll.
		path = new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")).getPath();
		if (path.toLowerCase().endsWith(".jar"))
		{
			path = new File(path).getParentFile().getPath();
		}

		if (!path.endsWith(File.separator))
		{
			path += File.separator;
		}

		String jvmArch = System.getProperty("sun.arch.data.model");
		if (jvmArch.equalsIgnoreCase("32"))
		{
			jvmArch = "86";
		}

		String packetStateDllName = "JPacketState.dll";
		String packetStateDllPath = path +
									"pktstate" + File.separator +
									"x" + jvmArch + File.separator + packetStateDllName;
		System.load(packetStateDllPath);
	}

	/**
	 * Get textual description of state code value.
	 * @param stateCode state code to interpret.
	 * @return textual description of state code value
	 */
	public String getStateDescription(UnsignedInt stateCode)
	{
		// Leading and trailing whitespace from the native description is removed.
		return JPacketState.getStateDescription(stateCode).trim();
	}

	/**
	 * Get textual description of state code value.
	 * @param stateCode state from netX device, it will be converted to unsigned int
	 * @return textual description of state code value
	 */
	public String getStateDescription(long stateCode)
	{
		// The long is wrapped as an UnsignedInt before the native lookup.
		return getStateDescription(new UnsignedInt(stateCode));
	}

}
