package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;

import java.util.List;

/**
 * Binds one project to one device. Monitors are created, started and stopped through the session,
 * so creating a monitor does not start it.
 */
public interface IOnlineSession {

	public INetProxyProject getProject();

	public AvailableDevice getDevice();

	/**
	 * Creates a new {@link IObjectMonitor} which monitors the given instances.
	 */
	public IObjectMonitor createMonitor(List<IInstance> instances, IObjectMonitorCallback observer);

	/**
	 * Starts monitoring of the objects associated with the monitor instance
	 */
	public void startMonitor(IObjectMonitor monitor);

	/**
	 * Stops monitoring of the objects associated with the monitor instance
	 */
	public void stopMonitor(IObjectMonitor monitor);

}
