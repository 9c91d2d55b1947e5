package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.HardwareOptions;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDeviceDriver;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.NXDRV_DEVICE_INFORMATION;
import com.zalsania.netproxy.shared.nxAPI.RefInt;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

/**
 * Implementation of IDeviceDriver for netX devices using netXTransport.
 *
 * Transport driver to netX communication device.
 */
public class NetXTransportDriver implements IDeviceDriver
{
	// driver name, this is used for toString()
	private static final String DRIVER_NAME = "netXTransport.dll";

	// member variables
	private CIFXHANDLE drvHandle = new CIFXHANDLE();

	// singleton
	private static NetXTransportDriver theInstance;

	// map to hold all connected device
	private Map<String, IDeviceConnection> mapConnectedDevices = new HashMap<String, IDeviceConnection>();

	// logger for this class
	private static Logger logger = Logger.getLogger(NetXTransportDriver.class.getName());

	/**
	 * Create an instance of <code>NetXTransportDriver</code>
	 * @return the instance
	 */
	public static synchronized NetXTransportDriver getInstance()
	{
		// The instance is created lazily under the class lock. If initialize fails, the singleton
		// is cleared, so callers get null and isDriverInit reports false.
		if (theInstance == null)
		{
			theInstance = new NetXTransportDriver();
			try
			{
				theInstance.initialize();
			}
			catch (DeviceDriverException | UnsatisfiedLinkError e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
				// A later call starts again with a new instance, which reloads the library and
				// reruns initialize.
				theInstance = null;
			}
		}
		return theInstance;
	}

	/**
	 * Constructor.
	 */
	private NetXTransportDriver()
	{
		//load the library for netXTransport
		try
		{
			// The native library is located relative to this class's code source, which is either
			// a jar file or a classes directory.
			String path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
			// The location URL is percent-encoded (a space is %20), so it is decoded before File
			// can use it as a real path.
			path = new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")).getPath();
			if(path.toLowerCase().endsWith(".jar"))
			{
				// When running from a jar, the library folder sits next to the jar rather than
				// inside it.
				path = new File(path).getParentFile().getPath();
			}

			if(!path.endsWith(File.separator))
			{
				path += File.separator;
			}

			// A value of "32" becomes "86", so a 32-bit JVM loads from driver/x86 and a 64-bit JVM
			// from driver/x64, e.g. <dir>/driver/x64/JNetXTransport.dll.
			String jvmArch = System.getProperty("sun.arch.data.model");
			if (jvmArch.equalsIgnoreCase("32"))
			{
				jvmArch = "86";
			}

			String netXJniDllName = "JNetXTransport.dll";
			String netXJniDllPath = path +
									"driver" + File.separator +
									"x" + jvmArch + File.separator + netXJniDllName;
			// A load error is only logged, so construction still succeeds and the failure shows up
			// later, when initialize calls into JNetXTransport.
			System.load(netXJniDllPath);
		}
		catch (UnsatisfiedLinkError | UnsupportedEncodingException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Get error message from function return value.
	 * @param nRet function return
	 * @return error message
	 */
	private String getErrorMessage(UnsignedInt nRet)
	{
		return JNetXTransport.xDriverGetErrorDescription(nRet);
	}

	/**
	 * Initialize the netXTransport driver. Must be called
	 * first and only once when working with this class.
	 *
	 * @exception DeviceDriverException if driver couldn't be opened.
	 */
	public void initialize() throws DeviceDriverException
	{
		logger.info("[netX Transport Driver] Initialize driver start.");
		
		//initialize netXTransport driver
		UnsignedInt res = JNetXTransport.nxDrvInit();
		// A return value of 0 means success for every native call here. nxDrvInit must succeed
		// before xDrvOpen is tried.
		if(res.getValue() == 0)
		{
			//open driver
			res = JNetXTransport.xDrvOpen(drvHandle);

			if(res.getValue() != 0)
			{
				logger.log(Level.SEVERE, "[netX Transport Driver] Initialize driver error.", false);
				JNetXTransport.nxDrvExit();
				throw new DeviceDriverException(String.format("JNetXTransport xDrvOpen returned error code: %X. (%s)",res.getValue(),  
						getErrorMessage(res)));
			}

			logger.info("[netX Transport Driver] Initialize driver finish.");
		}
		else
		{
			logger.log(Level.SEVERE, "[netX Transport Driver] Initialize driver error.", false);
			throw new DeviceDriverException(String.format("JNetXTransport nxDrvInit returned error code: %X. (%s)",res.getValue(),  
					getErrorMessage(res)));
		}

	}
	
	/**
	 * Check if the driver was initialized.
	 * @return <code>true</code> if the driver was initialized else <code>false</code>.
	 */
	public static boolean isDriverInit()
	{
		if(theInstance != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Closes the driver and resets all internal variables.
	 * This function has no effect if driver hasn't been initialized before.
	 */
	@Override
	public void close() throws DeviceDriverException
	{
		logger.info("[netX Transport Driver] Close driver start.");
		
		// A zero handle means the driver was never opened or is already closed, which makes close
		// a no-op.
		synchronized (NetXTransportDriver.class) {
		if(drvHandle.getHandle() != 0)
		{
			// The handle is closed before nxDrvExit. If xDrvClose fails, the handle and singleton
			// stay as they are, so close can be called again.
			UnsignedInt res = JNetXTransport.xDrvClose(drvHandle);
            if (res.getValue() != 0)
            {
            	logger.log(Level.SEVERE, "[netX Transport Driver] Close driver: xDrvClose error.", false);
                throw new DeviceDriverException(String.format("JNetXTransport xDrvClose returned error code: %X. (%s)",res.getValue(),  
                		getErrorMessage(res)));
            }
            
            // set handle to 0
            drvHandle.setHandle(0);
            
            // exit netXTransport dll
            res = JNetXTransport.nxDrvExit();
            if (res.getValue() != 0)
            {
            	logger.log(Level.SEVERE, "[netX Transport Driver] Close driver: nxDrvExit error.", false);
                throw new DeviceDriverException(String.format("JNetXTransport nxDrvExit returned error code: %X. (%s)",res.getValue(),  
                		getErrorMessage(res)));
            }
            
            // The singleton is cleared only after both steps succeed, so the next getInstance
            // builds and initializes a fresh driver.
            theInstance = null;
		}
		}
		
		logger.info("[netX Transport Driver] Close driver finish.");
	}
	
	/**
	 * Atomic bool to hold the cancel state for stopping the scanning.
	 */
	private AtomicBoolean cancel = new AtomicBoolean(false);
	
	/**
	 * Requests cancellation of the currently running findAvailableDevices().
	 */
	public void cancelFindAvailableDevices()
	{
		// This method is not synchronized, so it can set the flag while findAvailableDevices holds
		// the lock. The scan checks the flag once per loop pass.
		this.cancel.set(true);
	}

	/**
	 * Scans the system for any devices connected to the driver.
	 *
	 * @return a list of {@link AvailableDevice}, empty list if no devices are found
	 *
	 * @exception DeviceDriverException, for any error reported by the driver during the scan.
	 */
	@Override
	public synchronized List<AvailableDevice> findAvailableDevices() throws DeviceDriverException
	{
		logger.info("[netX Transport Driver] Scanning start.");
		
		List<AvailableDevice> devInfoColl = new ArrayList<AvailableDevice>();

		// A cancel requested before the scan starts is consumed here: the flag is reset and an
		// empty list is returned.
		if(this.cancel.get())
		{
			logger.info("[netX Transport Driver] Scanning canceled.");
			
			this.cancel.set(false);
			return devInfoColl;
		}
		
		NXDRV_DEVICE_INFORMATION devInfo = new NXDRV_DEVICE_INFORMATION();
		// nxDrvFindDevice updates searchIdx. searchIdxOld holds the index last added, so a device
		// is added only when the index has moved since the previous pass.
		RefInt searchIdx = new RefInt(0);
		RefInt searchIdxOld = new RefInt(0);

		// 1: search first device, 2: search next device; 18 is accepted as a non-error result
		UnsignedInt res = JNetXTransport.nxDrvFindDevice(1, devInfo, searchIdx);
		// If the first call returns 18, the loop below never runs and an empty list is returned
		// without error.
		if (res.getValue() == 0 || res.getValue() == 18)
		{
			while ((res.getValue() == 0 && res.getValue() != 18))
			{
				if (this.cancel.get())
				{
					logger.info("[netX Transport Driver] Scanning canceled.");
					this.cancel.set(false);
					return devInfoColl;
				}
				
				if (searchIdx.getValue() != searchIdxOld.getValue())
				{
					// Only the first four hardware option entries are read, so the array must hold
					// at least four.
					HardwareOptions hwOptions =
							new HardwareOptions(devInfo.getChannelInformation().getHwOptions()[0],
									devInfo.getChannelInformation().getHwOptions()[1],
									devInfo.getChannelInformation().getHwOptions()[2],
									devInfo.getChannelInformation().getHwOptions()[3]);
					// Device number and serial number are narrowed to int by the cast.
					AvailableDevice device = new AvailableDevice(devInfo.getDeviceName(), (int) devInfo.getChannelInformation().getDeviceNumber(),
							(int) devInfo.getChannelInformation().getSerialNumber(), hwOptions);

					devInfoColl.add(device);
					searchIdxOld.setValue(searchIdx.getValue());
				}
					
				// The loop ends on any nonzero result. 18 leaves it normally and every other code
				// throws.
				res = JNetXTransport.nxDrvFindDevice(2, devInfo, searchIdx);
				if (res.getValue() != 0 && res.getValue() != 18)
				{
					// Every exit path resets the cancel flag, so a stale request cannot abort the
					// next scan.
					this.cancel.set(false);
					logger.log(Level.SEVERE, String.format("[netX Transport Driver] Scanning error code: 0x%08X (%s).",
							res.getValue(), getErrorMessage(res)));
					
					throw new DeviceDriverException(String.format("JNetXTransport nxDrvFindDevice returned error code: 0x%08X (%s).",
							res.getValue(), getErrorMessage(res)));
				}
			}
		}
		else
		{
			this.cancel.set(false);
			logger.log(Level.SEVERE, String.format("[netX Transport Driver] Scanning error code: 0x%08X (%s).",
					res.getValue(), getErrorMessage(res)));
			
			throw new DeviceDriverException(String.format("JNetXTransport nxDrvFindDevice returned error code: 0x%08X (%s).",
					res.getValue(), getErrorMessage(res)));
		}

		this.cancel.set(false);
		
		StringJoiner joiner = new StringJoiner(", ");
		for(AvailableDevice availableDevice : devInfoColl)
		{
			joiner.add(availableDevice.getDeviceName());
		}
		logger.info(String.format("[netX Transport Driver] devices found: %s.",
				joiner.toString()));

		logger.info("[netX Transport Driver] Scanning finish.");
		
		return devInfoColl;
	}

	/**
	 * Get name of driver.
	 * @return the name of the transport driver.
	 */
	@Override
	public String toString()
	{
		return DRIVER_NAME;
	}

	/**
	 * Open a connection to the given device.
	 * @param device connection to this device will be established
	 * @param direct <code>true</code> for using polling mode otherwise <code>false</code>
	 * @return the communicator of the connection
	 * @exception DeviceDriverException error if opening connection fails.
	 */
	@Override
	public synchronized IDeviceCommunicator getCommunicator(AvailableDevice device, boolean direct) throws DeviceDriverException
	{
		// define connected device used for communication
		Assert.isNotNull(device);

		// Connections are cached by device name. An existing one is reused whatever `direct` is,
		// so the mode of the first connect stays.
		IDeviceConnection connection = this.mapConnectedDevices.get(device.getDeviceName());
		if(connection == null)
		{
			connection = this.connect(device, direct);
		}

		// get the communicator of the connection
		return connection.getCommunicator();
	}
	
	/**
	 * Open a connection to the given device.
	 * @param device connection to this device will be established
	 * @return the communicator of the connection
	 * @exception DeviceDriverException error if opening connection fails.
	 */
	@Override
	public IDeviceCommunicator getCommunicator(AvailableDevice device) throws DeviceDriverException
	{
		return getCommunicator(device, false);
	}
	
	/**
	 * Opens a connection (system channel) to a specific device.
	 * @param availableDevice the device to open the connection for
	 * @param direct <code>true</code> for using polling mode otherwise <code>false</code>
	 * @return the connection to the device.
	 * @exception DeviceDriverException error if given parameter is invalid
	 * or opening the system channel has failed.
	 */
	private synchronized IDeviceConnection connect(AvailableDevice availableDevice, boolean direct) throws DeviceDriverException
	{
		if (availableDevice == null)
		{
			throw new DeviceDriverException(String.format("JNetXTransport connect: invalid argument."));
		}

		// The handle starts at 0 and is filled in by xSysdeviceOpen. A nonzero value is what
		// disconnect treats as an open channel.
		CIFXHANDLE devHandle = new CIFXHANDLE(0);
		// open system channel to the device
		UnsignedInt res = JNetXTransport.xSysdeviceOpen(drvHandle, availableDevice.getDeviceName(), devHandle);
		if (res.getValue() != 0)
		{
			throw new DeviceDriverException(String.format("JNetXTransport xSysdeviceOpen with device name %s returned error code: 0x%08X (%s).",
					availableDevice.getDeviceName(), res.getValue(), getErrorMessage(res)));
		}

		// create the connection object for the system channel
		IDeviceConnection connection =
				direct ?
						new DeviceConnectionDirect(devHandle, availableDevice, this):
						new DeviceConnection(devHandle, availableDevice, this);

		// add to a map using the device name
		this.mapConnectedDevices.put(availableDevice.getDeviceName(), connection);

		return connection;
	}
	
	/**
	 * Closes the connection (system channel) to a specific device.
	 * @param connection The connection to the given device to be closed.
	 * @exception DeviceDriverException if the connection is not open or closing it fails.
	 */
	synchronized void disconnect(IDeviceConnection connection) throws DeviceDriverException
	{
		// Null or a zero handle throws. The map entry is removed only after a successful close, so
		// a failed close leaves the connection cached.
		if(connection != null && connection.getHandle().getHandle() != 0)
		{
			UnsignedInt res = JNetXTransport.xSysdeviceClose(connection.getHandle());
			if (res.getValue() != 0)
			{
				throw new DeviceDriverException(String.format("JNetXTransport xSysdeviceClose with handle 0x%X returned error code: 0x%08X (%s).",
						connection.getHandle().getHandle(), res.getValue(), getErrorMessage(res)));
			}
			
			this.mapConnectedDevices.remove(connection.getDevice().getDeviceName());
		}
		else
		{
			throw new DeviceDriverException("JNetXTransport xSysdeviceClose: System channel not open.");
		}
	}
	
	/**
	 * Reset the device.
	 * @param availableDevice device to be resetted
	 * @param timeout specify timeout for the reset command to respond
	 */
	@Override
	public synchronized void reset(AvailableDevice availableDevice, long timeout) throws DeviceDriverException
	{
		logger.info("[netX Transport Driver] Resetting start.");
		
		IDeviceConnection connection = this.mapConnectedDevices.get(availableDevice.getDeviceName());
		boolean disconnect = false;
		if(connection == null)
		{
			// With no cached connection, a temporary direct connection is opened and then closed
			// again once the reset succeeds.
			connection = this.connect(availableDevice, true);
			disconnect = true;
		}

		UnsignedInt res = JNetXTransport.xSysdeviceReset(connection.getHandle(), timeout);
		if (res.getValue() != 0)
		{
			// On failure the cached entry is dropped, so the next getCommunicator for this device
			// opens a new system channel.
			JNetXTransport.xSysdeviceClose(connection.getHandle());
			this.mapConnectedDevices.remove(availableDevice.getDeviceName());
			logger.info(String.format("[netX Transport Driver] Resetting error code: 0x%08X (%s).",
					res.getValue(), getErrorMessage(res)));
			
			throw new DeviceDriverException(String.format("Reset returned 0x%08X (%s).", res.getValue(), getErrorMessage(res)), res.getValue());
		}

		// Only a connection opened by this call is closed. An existing cached connection stays
		// open.
		if (disconnect)
		{
			this.disconnect(connection);
		}
		
		logger.info("[netX Transport Driver] Resetting finish.");
	}

}
