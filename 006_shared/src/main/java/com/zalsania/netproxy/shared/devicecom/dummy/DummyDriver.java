/*
 * Simulates device discovery and connection handling without hardware: discovery waits a second
 * and returns four fixed Ethernet devices, and communicators are handed out through one
 * DummyConnection per device name. Connections live in a map keyed by device name; an entry is
 * added on the first communicator request for a name and removed through disconnect once its last
 * communicator closes.
 */
package com.zalsania.netproxy.shared.devicecom.dummy;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.HardwareOption;
import com.zalsania.netproxy.shared.devicecom.HardwareOptions;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDeviceDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

/**
 * The Driver is responsible for the generating the dummy devices and connections.
 * 
 * It provides fake devices that do not need a real physical device.
 * </br></br>
 * It has necessary but constant return values.
 * 
 * @see IDeviceDriver
 * 
 *
 */
public class DummyDriver implements IDeviceDriver{
	
	/** The open connections by device name. */
    private Map<String, DummyConnection> mapConnectedDevices = new HashMap<>();

    /** The singleton instance. */
    private static DummyDriver instance;
	
    /** Private Constructor for the singleton. */
    private DummyDriver(){};

    /**
     * Singleton getter for the dummy driver.
     *
     * @return the instance
     */
    @Deprecated
    public static synchronized DummyDriver getInstance()
    {
        // Lazy creation is guarded by the synchronized method, so concurrent first callers still
        // get a single instance.
        if (instance == null)
        {
            instance = new DummyDriver();
        }
         
        return instance;
    }
    
    @Override
	public List<AvailableDevice> findAvailableDevices() throws DeviceDriverException {
        sleep(1000);
		List<AvailableDevice> devices = new ArrayList<>();
		// Every call builds four new AvailableDevice objects, each with Ethernet on hardware
		// options 0 and 1 and the other two marked NOT_AVAILABLE.
		devices.add(new AvailableDevice("Device 1", 1, 1234, new HardwareOptions(HardwareOption.ETHERNET, HardwareOption.ETHERNET, HardwareOption.NOT_AVAILABLE, HardwareOption.NOT_AVAILABLE)));
		devices.add(new AvailableDevice("Device 2", 2, 1235, new HardwareOptions(HardwareOption.ETHERNET, HardwareOption.ETHERNET, HardwareOption.NOT_AVAILABLE, HardwareOption.NOT_AVAILABLE)));
		devices.add(new AvailableDevice("Device 3", 3, 1236, new HardwareOptions(HardwareOption.ETHERNET, HardwareOption.ETHERNET, HardwareOption.NOT_AVAILABLE, HardwareOption.NOT_AVAILABLE)));
		devices.add(new AvailableDevice("Device 4", 4, 1237, new HardwareOptions(HardwareOption.ETHERNET, HardwareOption.ETHERNET, HardwareOption.NOT_AVAILABLE, HardwareOption.NOT_AVAILABLE)));
		return devices;
	}

    
	@Override
	public IDeviceCommunicator getCommunicator(AvailableDevice availableDevice, boolean forceId) throws DeviceDriverException {
	    Assert.isNotNull(availableDevice);
	    DummyConnection con;
	    // Lookup and connect happen under the same lock, so two callers asking for the same device
	    // name share one connection instead of each creating and overwriting an entry; connect is
	    // itself synchronized on this, which the held lock lets it re-enter.
	    synchronized (this) {
	    	con =  mapConnectedDevices.get(availableDevice.getDeviceName());
	    	if(con == null) {
	    		con = connect(availableDevice);
	    	}
	    }
		// Devices are matched by name only, so a different AvailableDevice object with the same
		// name reuses the existing connection.
		return con.getCommunicator();
	}

	@Override
	public IDeviceCommunicator getCommunicator(AvailableDevice availableDevice) throws DeviceDriverException {
         return this.getCommunicator(availableDevice,false);
	}

	private synchronized DummyConnection connect(AvailableDevice availableDevice) throws DeviceDriverException {
		DummyConnection con = new DummyConnection(this, availableDevice);
	    mapConnectedDevices.put(availableDevice.getDeviceName(), con);
		return con;
	}
	
	/**
	 * Called by DummyConnection when its last communicator closes; the entry is removed by device
	 * name.
	 */
	synchronized void disconnect(DummyConnection con){
		mapConnectedDevices.remove(con.getDevice().getDeviceName());
	}

    @Override
    public void reset(AvailableDevice availableDevice, long timeout) throws DeviceDriverException {
        try
        {
            // Waits a fixed two seconds whatever timing is passed, and restores the interrupt flag
            // if woken early.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
    
    @Override
    public void close() throws DeviceDriverException {
        
    }

    private void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e1)
        {
            Thread.currentThread().interrupt();
        }
    }

}
