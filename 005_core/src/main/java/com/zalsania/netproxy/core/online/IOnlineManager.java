package com.zalsania.netproxy.core.online;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;

import java.util.List;

/**
 * Manages the {@link IOnlineSession} with a device, which is connected via a
 * {@link IDeviceCommunicator}.
 */
public interface IOnlineManager extends IBean {

	/**
	 * Property name used for changes of the online state reported through the bean interface.
	 */
	public static final String PROP_ONLINE = "online";

	/**
	 * Start an Online Session with the given device for the given project.
	 *
	 * @param availableDevice
	 *            Represents a device which is available for a device
	 *            communication.
	 * @param project
	 *            The NetProxy Project
	 * @return The newly started {@link IOnlineSession}
	 */
	public IOnlineSession startOnlineSession(AvailableDevice availableDevice, INetProxyProject project)
			throws DeviceConnectException;

	/**
	 * Stop an active Online Session
	 */
	public void stopOnlineSession() throws DeviceDisconnectException;

	public boolean isOnline();

	public IOnlineSession getOnlineSession();

	public IDeviceCommunicator getDeviceCommunicator();

	/**
	 * Takes the communicator explicitly, so products can be looked up for any device, not only the
	 * session's.
	 */
	public List<IProduct> getProductsForDevice(IDeviceCommunicator deviceCommunicator, INetProxyProject project);

	/**
	 * Sets the product for the running session. getOnlineSessionProduct returns what was set here.
	 */
	public void setOnlineSessionProduct(IProduct product);

	public IProduct getOnlineSessionProduct();
}
