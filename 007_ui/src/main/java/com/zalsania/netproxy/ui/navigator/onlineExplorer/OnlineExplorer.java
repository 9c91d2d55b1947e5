package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import org.eclipse.ui.navigator.CommonNavigator;

/**
 * An implementation of {@link CommonNavigator} for online mode.
 */
public class OnlineExplorer extends CommonNavigator {

	/**
	 * Id of this navigator view; the workbench opens it by this string.
	 */
	public static final String VIEW_ID = "com.zalsania.netproxy.ui.navigator.OnlineExplorer";
	
}
