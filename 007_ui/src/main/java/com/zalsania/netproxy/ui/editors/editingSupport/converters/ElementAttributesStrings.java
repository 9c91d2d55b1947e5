/*
 * Holds fixed display labels for the editors: six cyclic data directions between application,
 * network and peripheral, plus diagnostics and none.
 */
package com.zalsania.netproxy.ui.editors.editingSupport.converters;

/**
 * Strings constant from editors.
 * 
 */
public class ElementAttributesStrings {

	public static final String ApplicationToNetwork = "Application to network (cyclic)";
	public static final String NetworkToApplication = "Network to application (cyclic)";
	public static final String PeripheralToNetwork = "Peripheral to network (cyclic)";
	public static final String NetworkToPeripheral = "Network to peripheral (cyclic)";
	public static final String ApplicationToPeripheral = "Application to peripheral (cyclic)";
	public static final String PeripheralToApplication = "Peripheral to application (cyclic)";
	public static final String DIAG = "Diagnostics";
	/**
	 * Typed as Object rather than String, so any use that needs a String must cast it.
	 */
	public static final Object NONE = "None";

}
