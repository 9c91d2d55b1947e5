/*
 * Groups the communicators opened on one dummy device and numbers them from 1 upward. When close
 * leaves the list empty, the connection asks the driver to drop it, so the next request for that
 * device builds a new connection whose numbering starts again at 1.
 */
package com.zalsania.netproxy.shared.devicecom.dummy;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.util.ArrayList;
import java.util.List;

/**
 * This DummyConnection is used for the driver
 *  
 *
 */
public class DummyConnection {
	private DummyDriver driver;
    private AvailableDevice device;
    private int nextConnectionID = 1;
	private List<DummyCommunicator> communicators = new ArrayList<>(); 


	public DummyConnection(DummyDriver driver, AvailableDevice availableDevice) {
		this.driver = driver;
		this.device = availableDevice;
	}

	public IDeviceCommunicator getCommunicator() {
		// Post-increment: the first communicator gets ID 1, the next one 2.
		UnsignedInt connectionID = new UnsignedInt(nextConnectionID++);
		DummyCommunicator communicator = new DummyCommunicator(this, connectionID);
		communicators.add(communicator);
		return communicator;
	}

	public void close(DummyCommunicator dummyCommunicator) {
		communicators.remove(dummyCommunicator);
		if (communicators.isEmpty()){
			driver.disconnect(this);
		}
	}

    public AvailableDevice getDevice() {
        return device;
    }
}
