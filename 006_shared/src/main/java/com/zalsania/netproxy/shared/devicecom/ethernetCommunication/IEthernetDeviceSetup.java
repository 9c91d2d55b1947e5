/*
 * Defines the bean contract for Ethernet device discovery: an IP range, a way to start and cancel
 * a scan, the found devices, the scan status, and error and warning messages. The PROP_ constants
 * name the property-change events that observers subscribe to.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import com.zalsania.common.util.IBean;

import java.net.BindException;

public interface IEthernetDeviceSetup extends IBean {

    /**
     * Each name matches the bean property whose changes are announced under it.
     */
    static public final String PROP_USE_RANGE = "useRange";
    static public final String PROP_START_IP_ADDRESS = "startIpAddress";
    static public final String PROP_END_IP_ADDRESS = "endIpAddress";
    static public final String PROP_SCAN_STATUS = "scanStatus";
    static public final String PROP_FOUND_DEVICES = "foundDevices";
    static public final String PROP_ERROR_MESSAGE = "errorMessage";
    static public final String PROP_WARNING_MESSAGE = "warningMessage";

    /**
     * A scan moves from Idle to Scanning when it starts and back to Idle when it ends.
     */
    enum ScanStatus {
        Idle,
        Scanning
    }

    void setUseRange(boolean useRange);

    boolean isUseRange();

    String getStartIpAddress();

    void setStartIPAddress(String address);

    String getEndIpAddress();

    void setEndIPAddress(String address);

    void startNetidentScan() throws BindException;

    EthernetDevice[] getFoundDevices();

    ScanStatus getScanStatus();

    void cancelScan();

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    String getWarningMessage();

    void setWarningMessage(String warningMessage);

}
