/*
 * Holds the project and device of one online session and passes monitor creation, start and stop
 * through to an OnlineSessionMonitors built for that device. dispose stops whichever monitor is
 * running, while monitors already created stay registered.
 */
package com.zalsania.netproxy.core.online.internal;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.online.IObjectMonitor;
import com.zalsania.netproxy.core.online.IObjectMonitorCallback;
import com.zalsania.netproxy.core.online.IOnlineSession;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class OnlineSession implements IOnlineSession {

    private final INetProxyProject project;

    private final OnlineSessionMonitors objectMonitors;


    private final AvailableDevice device;

    public OnlineSession(AvailableDevice device, INetProxyProject project) {
        // The project must be non-null; the device is stored without a check.
        this.project = Validate.notNull(project);
        this.device = device;
        this.objectMonitors = new OnlineSessionMonitors(device);

    }

    /**
     * Called by the online manager when a session stops or a start fails.
     */
    public void dispose() {
        objectMonitors.stop();
    }

    @Override
    public INetProxyProject getProject() {
        return project;
    }


    @Override
    public AvailableDevice getDevice() {
        return device;
    }


    @Override
    public IObjectMonitor createMonitor(List<IInstance> instances, IObjectMonitorCallback callback) {
        return objectMonitors.create(callback, instances);
    }

    @Override
    public void startMonitor(IObjectMonitor monitor) {
        objectMonitors.start(monitor);
    }

    @Override
    public void stopMonitor(IObjectMonitor monitor) {
        objectMonitors.stop(monitor);
    }

}
