/*
 * Converts between the MQTT QoS levels 0, 1 and 2 and enum constants, using a lookup map filled
 * once when the class loads, and supplies readable labels.
 */
package com.zalsania.netproxy.core.devicemodel.mqtt;

import java.util.HashMap;
import java.util.Map;

public enum QoS
{
	AT_MOST_ONCE(0),AT_LEAST_ONCE(1),EXACTLY_ONCE(2);
	
	private int value;
	private QoS(int value) {this.value = value;};
	
	private static final Map<Integer,QoS> mapQoS = new HashMap<Integer,QoS>();
	static
	{
		for (QoS qos : QoS.values())
		{
			mapQoS.put(qos.getValue(), qos);
		}
	}
	
	/**
	 * Any code without an entry, such as -1 or 3, returns null, so callers must check the result.
	 */
	public static QoS from(int qos)
	{
		return mapQoS.get(qos);
	}
	
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Returns a readable label such as "At least once" in place of the constant name.
	 */
	@Override
	public String toString() {
		switch (this) {
		case AT_MOST_ONCE:
			return "At most once";
		case AT_LEAST_ONCE:
			return "At least once";
		case EXACTLY_ONCE:
			return "Exactly once";
		default:
			return super.toString();
		}
	}
}
