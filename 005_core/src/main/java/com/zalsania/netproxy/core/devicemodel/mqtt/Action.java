/*
 * Converts between a boolean flag and an MQTT action, where true means Subscribe and false means
 * Publish, using a lookup map filled once when the class loads.
 */
package com.zalsania.netproxy.core.devicemodel.mqtt;

import java.util.HashMap;
import java.util.Map;

public enum Action
{
	Subscribe(true), Publish(false);
	
	private boolean value;
	private Action(boolean value){this.value = value;};
	
	private static final Map<Boolean,Action> mapAction = new HashMap<Boolean,Action>();
	static
	{
		for (Action action : Action.values())
		{
			mapAction.put(action.getValue(), action);
		}
	}
	
	/**
	 * Both boolean values have an entry in the map, so this never returns null.
	 */
	public static Action from(boolean value)
	{
		return mapAction.get(value);
	}
	
	public boolean getValue()
	{
		return this.value;
	}
}
