/*
 * Receives ConnectedDevicesControlMessageEvent notifications through messageEvent.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import java.util.EventListener;

public interface IConnectedDevicesControlMessageListener extends EventListener {

	public void messageEvent(ConnectedDevicesControlMessageEvent evt);	
}
