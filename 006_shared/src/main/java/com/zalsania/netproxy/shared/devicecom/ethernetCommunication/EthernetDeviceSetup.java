/*
 * Runs device discovery over two protocols at once, DCP and NetIdent, and collects what they
 * report into one list of found devices. The constructor creates both protocol handlers and passes
 * them this object. startNetidentScan clears the list and runs both scans on separate threads,
 * with the scan status moving from Scanning back to Idle. Devices are added one at a time through
 * addFoundDevice. Writing an IP address or name goes to the handler that matches the device's
 * class. Status, messages and the device list are all published as property changes for observers.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.Dcp;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent.NetIdentProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class EthernetDeviceSetup extends AbstractBean implements IEthernetDeviceSetup {

    private boolean useRange;
    private String startIpAddress;
    private String endIpAddress;
    /**
     * Null until the first scan clears it, so addFoundDevice needs a scan to have started first.
     */
    private EthernetDevice[] foundDevices;
    private ScanStatus scanStatus = ScanStatus.Idle;
    private NetIdentProtocol netIdentProtocol;
    private String errorMessage = "";
    private String warningMessage = "";
    private Dcp dcp;

    private Logger logger = Logger.getLogger(getClass().getName());
    
    public EthernetDeviceSetup() {
    	// Injection runs first so that injected members are in place before the protocol handlers
    	// are built.
    	ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
    	netIdentProtocol = new NetIdentProtocol(this);
		dcp = new Dcp(this);
		// A missing WinPcap only sets a warning; construction goes on, since NetIdent does not
		// need it.
		if (!dcp.isWinPcapFound()) {
			setWarningMessage("WinPcap is used for DCP scan but it is not found of your system. "
			    + "It can be downloaded from https://www.winpcap.org/. NetIdent scan still can be performed.");
		}
    }

    public void setUseRange(boolean useRange) {
        Boolean oldValue = this.useRange;
        this.useRange = useRange;
        firePropertyChange(PROP_USE_RANGE, oldValue, useRange);
    }

    public boolean isUseRange() {
        return useRange;
    }
    
    public void setErrorMessage(String errorMessage) {
        String oldValue = this.errorMessage;
        this.errorMessage = errorMessage;
        firePropertyChange(PROP_ERROR_MESSAGE, oldValue, errorMessage);
    }
    
    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        String oldValue = this.warningMessage;
        this.warningMessage = warningMessage;
        firePropertyChange(PROP_WARNING_MESSAGE, oldValue, warningMessage);
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStartIpAddress() {
        return startIpAddress;
    }

    public void setStartIPAddress(String address) {
        String oldValue = this.startIpAddress;
        this.startIpAddress = address;
        firePropertyChange(PROP_START_IP_ADDRESS, oldValue, startIpAddress);
    }

    public String getEndIpAddress() {
        return endIpAddress;
    }

    public void setEndIPAddress(String address) {
        String oldValue = this.endIpAddress;
        this.endIpAddress = address;
        firePropertyChange(PROP_END_IP_ADDRESS, oldValue, endIpAddress);
    }

    public void startNetidentScan() {

        // The old status is read as an argument before the assignment inside the call changes it,
        // so listeners see Idle to Scanning.
        firePropertyChange(PROP_SCAN_STATUS, scanStatus, scanStatus = ScanStatus.Scanning);
        // Cleared on the caller's thread before the background thread starts, so devices from an
        // earlier scan are gone before new ones come in.
        clearDevices();
        
        Thread scanThread = new Thread() {
        	public void run() {
        		try {
        			
        			setWarningMessage("");
        			setErrorMessage("");
        			
					Thread dcpScanJob = new Thread() {        							   
		        		public void run() {
		        			dcp.scanForDevices();
		        		}
		        	};
		        	
		        	
		        	Thread netIdentScanJob = new Thread() {        							   
		        		public void run() {
		        			netIdentProtocol.scanForDevices();
		        		}
		        	};
		        	
		        	// Both scans run at the same time; the outer thread waits for each to end.
		        	dcpScanJob.start();
		        	netIdentScanJob.start();
		        	
					try {
						dcpScanJob.join();
						netIdentScanJob.join();
					} catch (InterruptedException e) {
						// An interrupt while waiting is only logged; the finally block below still
						// returns the status to Idle.
						logger.log(Level.SEVERE, e.getMessage(), e);		    		        		
		        	}		        			        			
				} finally {
					 // Being in finally, this resets the status to Idle even if a scan throws.
					 firePropertyChange(PROP_SCAN_STATUS, ScanStatus.Scanning, scanStatus = ScanStatus.Idle);				
				}
        	}
        };
        
        scanThread.start(); 
    }

    public void cancelScan() {
        // Changes the field directly, with no change event, and does not stop the running scan
        // threads.
        scanStatus = ScanStatus.Idle;
    }

    public EthernetDevice[] getFoundDevices() {
        return foundDevices;
    }

    public synchronized void addFoundDevice(EthernetDevice device) {
        // A new array replaces the old one on each add, so listeners get two distinct arrays.
        // Synchronization keeps the two scan threads from losing each other's additions.
        // Duplicates are not checked, so the same device added twice is listed twice.
        List<EthernetDevice> deviceList = new ArrayList<EthernetDevice>( Arrays.asList(foundDevices) );
        deviceList.add(device);
        firePropertyChange(PROP_FOUND_DEVICES, foundDevices, foundDevices = deviceList.toArray(new EthernetDevice[deviceList.size()]));
    }

    private synchronized void clearDevices() {
        firePropertyChange(PROP_FOUND_DEVICES, foundDevices, foundDevices = new EthernetDevice[0]);
    }

    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    public boolean setIpAddress(EthernetDevice ethernetDevice) {
		boolean result = false;
		
		// Messages are cleared first, so an error from an earlier operation does not show with
		// this one.
		setWarningMessage("");
		setErrorMessage("");
		
		// DcpDevice is checked first; a device of neither subclass gets no request, and the method
		// returns false.
		if (ethernetDevice instanceof DcpDevice) {			
			DcpDevice dcpDevice = (DcpDevice)ethernetDevice;
			logger.info(String.format("[DCP] Setting IP address of device (%s) to %s start.", ethernetDevice.getMacAddress(), ethernetDevice.getIpAddress()));
			result = dcp.setIpAddress(dcpDevice);
			logger.log(result ? Level.INFO : Level.SEVERE, String.format("[DCP] Setting IP address of device (%s) to %s %s.", ethernetDevice.getMacAddress(), ethernetDevice.getIpAddress(), result ? "succeeded" : "error"), false);
		} else if (ethernetDevice instanceof NetIdentDevice) {
			
			logger.info(String.format("[NetIdent] Setting IP address of device (%s) to %s start.", ethernetDevice.getMacAddress(), ethernetDevice.getIpAddress()));
			result = netIdentProtocol.setIpAddress(ethernetDevice);
			logger.log(result ? Level.INFO : Level.SEVERE, String.format("[NetIdent] Setting IP address of device (%s) to %s %s.", ethernetDevice.getMacAddress(), ethernetDevice.getIpAddress(), result ? "succeeded" : "error"), false);
		}

		return result;
	}

    public boolean setDeviceName(EthernetDevice ethernetDevice) {
		boolean result = false;
		
        setWarningMessage("");
        setErrorMessage("");
		
		logger.info(String.format("[DCP] Setting device name of device (%s) to %s start.", ethernetDevice.getMacAddress(), ethernetDevice.getDeviceName()));
		// The cast is unconditional, so passing a NetIdentDevice throws ClassCastException; only
		// DCP devices can be renamed here.
		result = dcp.setDeviceName((DcpDevice)ethernetDevice);
		logger.log(result ? Level.INFO : Level.SEVERE, String.format("[DCP] Setting device name of device (%s) to %s %s.", ethernetDevice.getMacAddress(), ethernetDevice.getDeviceName(), result ? "succeeded" : "error"), false);

		return result;
	}    
}
