/*
 * Manages one online connection to a device. Starting a session opens a communicator through the
 * core device driver and creates an OnlineSession. Stopping it closes the communicator, disposes
 * the session and closes the driver if it is initialized. The online flag gates these calls, and
 * each change to it fires an "online" property change and sets the solution manager plugin's
 * exclusive-operation flag to the same value. The product chosen for the session is stored
 * alongside and is cleared when the session stops.
 */
package com.zalsania.netproxy.core.online.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.online.DeviceConnectException;
import com.zalsania.netproxy.core.online.DeviceDisconnectException;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.online.IOnlineSession;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.solutionmanager.SolutionManagerPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OnlineManager extends AbstractBean implements IOnlineManager {

    /**
     * Volatile, so a session published on one thread is seen by others. It is set on a successful
     * start and reset to null by stop or by a failed start.
     */
    private volatile OnlineSession onlineSession;

    private IDeviceCommunicator communicator;

    private IProduct onlineProduct;

    private boolean online = false;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    @Override
    public IOnlineSession startOnlineSession(AvailableDevice device, INetProxyProject project)
            throws DeviceConnectException {
        logger.info("[Online Manager] Start online session.");
        // Only one session may exist at a time, so calling start twice without a stop is treated
        // as a state error rather than a connection failure.
        if (isOnline()) {
            throw new IllegalStateException("Already in online state.");
        }
        try {
            communicator = NetProxyCore.getDeviceDriver().getCommunicator(device);
            onlineSession = new OnlineSession(device, project);
            setOnline(true);
            return onlineSession;
        } catch (DeviceDriverException ex) {
            // Rollback disposes any session and closes any communicator. The finally block then
            // resets the state, so a failed close cannot leave the manager marked online. The
            // caller receives the original driver error.
            try {
                if (onlineSession != null) {
                    onlineSession.dispose();
                }
                if (communicator != null) {
                    communicator.close();
                }
            } catch (DeviceDriverException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            } finally {
                onlineSession = null;
                setOnline(false);
                communicator = null;
            }
            throw new DeviceConnectException(ex.getMessage());
        }

    }

    @Override
    public IDeviceCommunicator getDeviceCommunicator() {
        return communicator;
    }


    /**
     * Ignores the communicator argument and returns a mutable copy of the project's products, so
     * callers may change the list without touching the product manager.
     */
    @Override
    public List<IProduct> getProductsForDevice(IDeviceCommunicator communicator, INetProxyProject project) {
        return new ArrayList<>(Arrays.asList(project.getProductManager().getProducts()));
    }

    @Override
    public void stopOnlineSession() throws DeviceDisconnectException {
        logger.info("[Online Manager] Stop online session.");
        if (!isOnline()) {
            throw new IllegalStateException("Not in online state.");
        }
        // Teardown runs in this order: communicator, then session (which stops any running
        // monitor), then the driver. If a close throws, the later steps are skipped and the
        // manager stays online, so stop can be called again.
        try {
            if (communicator != null) {
                communicator.close();
                communicator = null;
            }
            if (onlineSession != null) {
                onlineSession.dispose();
                onlineSession = null;
            }
            if (DriverManager.isDriverInitialize()) {
                NetProxyCore.getDeviceDriver().close();
            }
            onlineProduct = null;
            setOnline(false);
        } catch (DeviceDriverException ex) {
            throw new DeviceDisconnectException(ex);
        }

    }

    /**
     * The old value is captured before the assignment so listeners receive both the old and the
     * new value; for example, false to true on start.
     */
    private void setOnline(boolean online) {
        Boolean b = this.online;
        this.online = online;
        firePropertyChange("online", b, online);
        getSolutionManagerPlugin().setExlusiveOperationRunning(this.online);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public IOnlineSession getOnlineSession() {
        if (!isOnline()) {
            throw new IllegalStateException("Not in online state.");
        }
        return onlineSession;
    }

    /**
     * Closes only the communicator and logs any failure. Unlike stopOnlineSession, it leaves the
     * session, the driver and the online flag unchanged.
     */
    public void dispose() {
        if (communicator != null) {
            try {
                communicator.close();
            } catch (DeviceDriverException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }

        }
    }

    @Override
    public void setOnlineSessionProduct(IProduct product) {
        onlineProduct = product;
    }

    @Override
    public IProduct getOnlineSessionProduct() {
        return onlineProduct;
    }

    private SolutionManagerPlugin getSolutionManagerPlugin() {
        return SolutionManagerPlugin.getDefault();
    }

}
