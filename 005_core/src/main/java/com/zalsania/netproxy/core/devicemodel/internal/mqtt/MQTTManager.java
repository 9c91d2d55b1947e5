/*
 * Holds the list of MQTT connections and the component information. When the list is replaced,
 * each connection is renumbered and any connection that dropped out of the list is disposed.
 * Disposing the manager disposes every current connection and the component information.
 */
package com.zalsania.netproxy.core.devicemodel.internal.mqtt;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class MQTTManager extends DisposableItem implements IMQTTManager {

	private IMQTTConnection[] connections;
	private MQTTComponentInformation componentInfo;

	public MQTTManager() {
		connections = new IMQTTConnection[0];
		componentInfo = new MQTTComponentInformation();
	}

	@Override
	public void setConnections(IMQTTConnection[] connections) {
		// Listeners are told about the new array first. Then each connection's index is set to its
		// array position, so the indices always run 0..length-1. Last, connections in the old
		// array but not in the new one are disposed. A null argument throws at the length read,
		// after the change event has fired.
		IMQTTConnection[] oldConnections = this.connections;
		IMQTTConnection[] prev = this.connections;
		this.connections = connections;
		firePropertyChange("connections", prev, connections);
		for (int i = 0; i < this.connections.length; i++) {
			this.connections[i].setIndex(i);
		}

		Object[] removedItems = ArrayComparer.getRemoved(oldConnections, this.connections);
		for (Object o : removedItems) {
			IMQTTConnection c = (IMQTTConnection) o;
			c.dispose();
		}
	}

	@Override
	public IMQTTConnection[] getConnections() {
		return connections;
	}

	@Override
	public IMQTTComponentInformation getComponentInfo() {
		return componentInfo;
	}
	
	public void setComponentInfo(MQTTComponentInformation componentInfo) {
		this.componentInfo = componentInfo;
	}

	@Override
	public void dispose() {
		super.dispose();

		// The connections are disposed after super.dispose(), so this runs even though the manager
		// itself is already disposed.
		for (IMQTTConnection connection : connections) {
			connection.dispose();
		}
		componentInfo.dispose();
	}
}
