/*
 * Registers the object monitors of one session and lets at most one of them run at a time. All
 * monitors share one ObjectReader and the session's device. start checks that the monitor was
 * created here and that nothing else is running. stop clears the running slot even if the
 * monitor's own stop throws.
 */
package com.zalsania.netproxy.core.online.internal;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.online.IObjectMonitor;
import com.zalsania.netproxy.core.online.IObjectMonitorCallback;
import com.zalsania.netproxy.core.online.internal.monitor.ObjectMonitor;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouterException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OnlineSessionMonitors {

    private final ObjectReader objectReader;

    private final AvailableDevice device;

    private final List<ObjectMonitor> monitors = new ArrayList<>();

    /**
     * Holds the running monitor, or null if none is running. It is volatile so a check made from
     * another thread sees the latest start or stop.
     */
    private volatile ObjectMonitor runningMonitor = null;


    public OnlineSessionMonitors(AvailableDevice device) {
        this.device = device;
        this.objectReader = new ObjectReader();
    }

    public IObjectMonitor create(IObjectMonitorCallback callback, List<IInstance> instancesToMonitor) {
        ObjectMonitor monitor = null;
        try {
            monitor = new ObjectMonitor(objectReader, device, instancesToMonitor, callback);
        } catch (PacketRouterException | DeviceDriverException e) {
            Logger.getLogger(getClass().getName())
                    .log(Level.SEVERE, e.getMessage(), e);
        }
        monitors.add(monitor);
        return monitor;
    }

    public void start(IObjectMonitor monitor) {
        if (!monitors.contains(monitor)) {
            throw new IllegalArgumentException("Monitor does not exist.");
        }

        if (runningMonitor != null) {
            throw new IllegalStateException("Another monitor is already running.");
        }
        // The cast holds because create adds only ObjectMonitor instances to the list.
        runningMonitor = (ObjectMonitor) monitor;
        runningMonitor.start();
    }

    public void stop(IObjectMonitor monitor) {

        // Stopping when nothing runs does nothing, but a request to stop a monitor other than the
        // running one is rejected.
        if (runningMonitor == null) {
            return;
        }

        if (!runningMonitor.equals(monitor)) {
            throw new IllegalArgumentException("Monitor not running.");
        }

        try {
            runningMonitor.stop();
        } finally {
            runningMonitor = null;
        }
    }

    /**
     * Stops whatever monitor is running without asking which one; used when the session is
     * disposed.
     */
    public void stop() {

        if (runningMonitor != null) {
            try {
                runningMonitor.stop();
            } finally {
                runningMonitor = null;
            }
        }

    }

}
