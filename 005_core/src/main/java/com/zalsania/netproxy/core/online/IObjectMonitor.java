package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.application.objects.IInstance;

/**
 * A {@link IObjectMonitor} monitors the data of one or more
 * {@link IInstance}s. {@link #addObject(IInstance)} includes the given
 * instance in the monitoring.
 */
public interface IObjectMonitor {

	public void addObject(IInstance instance);

	/**
	 * Counterpart of addObject: excludes the given instance from further monitoring.
	 */
	public void removeObject(IInstance instance);
}
