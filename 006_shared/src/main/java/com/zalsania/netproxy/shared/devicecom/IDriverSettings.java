package com.zalsania.netproxy.shared.devicecom;

import java.util.List;

/**
 * The Interface IDriverSettings. Defines the method for the DriverSettings
 */
public interface IDriverSettings
{
    /**
     * Returns <code>List</code> of all available devices in the search area.
     *
     * @return <code>List</code> of all available devices in the search area.
     * @throws DeviceDriverException
     */
    public List<AvailableDevice> scanForDevices() throws DeviceDriverException;

    /**
     * Returns the default available device.
     *
     * @return the default available device.
     * @throws DeviceDriverException
     */
    AvailableDevice getDefaultAvailableDevice() throws DeviceDriverException;

    /**
     * Returns <code>List</code> of all available devices.
     *
     * @return <code>List</code> of all available devices.
     */
    public List<AvailableDevice> getDevices();

    /**
     * String value indicating if a device should be used as default.
     *
     * @return useAsDefault String value indicating if a device should be used as default.
     */
    public String getUseAsDefault();
  
    /**
     * Sets the String value indicating if a device should be used as default.
     *
     * @param useAsDefault String value indicating if a device should be used as default.
     */
    public void setUseAsDefault(String useAsDefault);

    /**
     * Closes the driver.
     */
    public void closeDriver();

    /**
     * Returns boolean value indicating if USB communication is enabled.
     *
     * @return enabledUsbCommunication boolean value indicating if USB communication is enabled.
     */
    public boolean isEnabledUsbCommunication();

    /**
     * Sets boolean value indicating if USB communication is enabled.
     *
     * @param enabledUsbCommunication boolean value indicating if USB communication is enabled.
     */
    public void enableUsbCommunication(boolean enabledUsbCommunication);

    /**
     * Returns the end IP address of the IP search range.
     *
     * @return endIpAddress  the end IP address of the IP search range.
     */
    public String getEndtIpAddress();

    /**
     * Sets the end IP address of the IP search range.
     *
     * @param endIpAddress the end IP address of the IP search range.
     */
    public void setEndIpAddress(String endIpAddress);

    /**
     * Returns the start IP address of the IP search range.
     *
     * @return startIpAddress  the start IP address of the IP search range.
     */
    public String getStartIpAddress();

    /**
     * Sets the start IP address of the IP search range.
     *
     * @param startIpAddress the start IP address of the IP search range.
     */
    public void setStartIpAddress(String startIpAddress);

    /**
     * Enables Tcp communication.
     *
     * @param enabledTcpCommunication boolean value indicating if TCP communication is enabled.
     */
    void enableTcpCommunication(final boolean enabledTcpCommunication);

    /**
     * Returns boolean value indicating if TCP communication is enabled.
     *
     * @return enabledTcpCommunication boolean value indicating if TCP communication is enabled.
     */
    boolean isEnabledTcpCommunication();

	/**
	 * This is the counterpart to scanForDevices. It declares no checked exception, so an
	 * implementation can only report failure here through an unchecked exception.
	 */
	void cancelScanForDevices();
}
