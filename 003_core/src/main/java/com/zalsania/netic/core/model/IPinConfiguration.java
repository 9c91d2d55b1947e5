package com.zalsania.netic.core.model;

import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * An IPinConfiguration represent on pin layout of a custom netics
 *
 */
public interface IPinConfiguration extends IDisposableItem {

	public IPin[] getPins();

	public boolean isActive();

	/**
	 * Property name for change events about the pin array.
	 */
	static public final String PROP_PINS = "pins";

}
