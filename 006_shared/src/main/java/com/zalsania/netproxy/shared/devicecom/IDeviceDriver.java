package com.zalsania.netproxy.shared.devicecom;

import java.util.List;

/**
 * This interface provides access to devices.
 *
 */
public interface IDeviceDriver
{
	/**
	 * Searches for devices connected to the system.
	 *
	 * @return The list of devices attached to the system
	 * @throws DeviceDriverException Is thrown if the search for devices failed.
	 */
	List<AvailableDevice> findAvailableDevices() throws DeviceDriverException;

	/**
	 * Performs a reset on the given device.
	 *
	 * @param availableDevice The device to be restarted.
	 * @param resetTiming The reset time in milliseconds.
	 * @throws DeviceDriverException Is thrown if the restart failed.
	 */
	void reset(AvailableDevice availableDevice, long resetTiming) throws DeviceDriverException;

	/**
	 * Returns a communicator for the specified device.
	 *
	 * @param availableDevice Is the device, whose driver is associated with the new communicator.
	 * @param forceId If <code>true</code> the application is forcing logins even if another application is already logged in.
	 * @return An instance of {@link IDeviceCommunicator}.
	 * @throws DeviceDriverException Is thrown if the communicator could not be created.
	 */
	IDeviceCommunicator getCommunicator(AvailableDevice availableDevice, boolean forceId) throws DeviceDriverException;

	/**
	 * Returns a communicator for the specified device.
	 *
	 * @param availableDevice Is the device, whose driver is associated with the new communicator.
	 * @return An instance of {@link IDeviceCommunicator}.
	 * @throws DeviceDriverException Is thrown if the communicator could not be created.
	 */
	IDeviceCommunicator getCommunicator(AvailableDevice availableDevice) throws DeviceDriverException;

    /**
     * Performs a master close on all opened device connections.
     *
     * @throws DeviceDriverException Is thrown if the master close failed.
     */
    void close() throws DeviceDriverException;
}
