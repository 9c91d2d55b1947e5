/*
 * Holds the localized strings for the connected devices dialog, its tabs, the TCP device table,
 * and the IP address and device name dialogs, as public static fields. The fields have no
 * initializers and stay null until the static block's call to LocalizationUtil.initializeMessages
 * fills them. That block runs when the class is first initialized, which any read of one of these
 * fields triggers.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ConnectedDevicesControlMessages extends NLS {
	
	static {
		// Under the NLS convention this class follows, each field name is the lookup key, so
		// renaming a field needs the same change in the message bundle.
		LocalizationUtil.initializeMessages(ConnectedDevicesControlMessages.class);
	}


	public static String CONNECTED_DEVICES_DIALOG_TITLE;					/*HEADER*/
	
	/**
	 * Status-line texts that ConnectedDevicesControl sends as Information when a tab is selected.
	 */
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_DESCRIPTION;
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_DESCRIPTION;
	
	/**
	 * Tab titles; the first two are set on the connected devices and TCP tabs as they are created.
	 */
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_LBL;
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_LBL;
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_INTERFACE_LBL;
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_USB_BTN;
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_TCP_BTN;
	public static String CONNECTED_DEVICES_DIALOG_CANCEL_LABEL;
	public static String CONNECTED_DEVICES_DIALOG_SCAN_LABEL;
	public static String CONNECTED_DEVICES_DIALOG_SCANNING;
	public static String CONNECTED_DEVICES_DIALOG_SETTING_IP;
	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_DEFAULT_LBL;
	public static String CONNECTED_DEVICES_DIALOG_SETTING_DEVICE_NAME;
	public static String CONNECTED_DEVICES_DIALOG_SELECTED_DEVICE;
	
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_IPADDRESS_LBL;
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_USE_IP_RANGE;
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_APPLY_BTN;
	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_ALL_DEV_LBL;

	/* Target TAB */
	public static String TARGET_TAB_LABEL;
	public static String TARGET_TAB_SCAN_BUTTON_LABEL;
	public static String TARGET_TAB_DEVICE_NAME_LABEL;
	public static String TARGET_TAB_HW_PORT_LABEL;
	public static String TARGET_TAB_SERIAL_NO_LABEL;
	public static String TARGET_TAB_STATUS_LABEL;
	public static String TARGET_TAB_STATUS_CONNECTED;
	public static String TARGET_TAB_STATUS_NOT_CONNECTED;
	public static String TARGET_TAB_IP_SET;
	public static String TARGET_TAB_IP_ERROR;
	public static String TARGET_TAB_DEVICE_NAME_SET;
	public static String TARGET_TAB_DEVICE_NAME_ERROR;
	
	/* Table TCP Tab */
	public static String TABLE_TCP_TAB_MAC_ADDRESS;
	public static String TABLE_TCP_TAB_DEVICE_TYPE;
	public static String TABLE_TCP_TAB_DEVICE_NAME;
	public static String TABLE_TCP_TAB_IP_ADDRESS;
	public static String TABLE_TCP_TAB_PROTOCOL;
	
	/* IP Address Dialog */
	public static String IP_ADDRESS_DLG_TITLE;
	public static String IP_ADDRESS_DLG_IP_LBL;
	public static String IP_ADDRESS_DLG_MASK_LBL;
	public static String IP_ADDRESS_DLG_GATEWAY_LBL;
	public static String IP_ADDRESS_DLG_ERROR_IP;
	public static String IP_ADDRESS_DLG_ERROR_MASK;
	public static String IP_ADDRESS_DLG_ERROR_GATEWAY;
	
	/* Device Name Dialog */
	public static String DEVICE_NAME_DLG_TITLE;
	public static String DEVICE_NAME_DLG_NAME_LBL;
	public static String DEVICE_NAME_DLG_ERROR_IP;
	
	/* Error messages */
	public static String IP_ADDRESS_CONTROL_ERROR_TITLE;
	public static String IP_ADDRESS_CONTROL_ERROR_MSG;
	public static String CONNECT_TO_THIS_DEVICE;
	public static String ETHERNET_DEVICE_BIND_ERROR;
}
