/*
 * Holds the localized labels, tool tips, option names and IP error texts of the EtherNet/IP
 * network configuration form, one public static field per string. The class extends the platform
 * NLS class and hands itself to LocalizationUtil in a static block when first loaded.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP.configuration;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class EthernetIPNetworkConfigurationMessages
        extends NLS
{
    static {
        // The block can precede the field declarations because fields without initializers are not
        // reassigned after it, so whatever it stores remains.
        LocalizationUtil.initializeMessages(EthernetIPNetworkConfigurationMessages.class);
    }
    
    public static String EDITOR_TOOL_TIP;
    public static String NETWORK_CONFIGURATION;

    public static String ETHERNETIP;
    public static String ENABLE_LABEL;

    public static String IPADDRESS_LABEL;
    public static String IPADDRESS_TOOLTIP;
    public static String IPADDRESS_ENABLE_TOOLTIP;
    public static String NETMASK_LABEL;
    public static String NETMASK_TOOLTIP;
    public static String NETMASK_ENABLE_TOOLTIP;
    public static String GATEWAY_LABEL;
    public static String GATEWAY_TOOLTIP;
    public static String GATEWAY_ENABLE_TOOLTIP;
    public static String BOOTP_LABEL;
    public static String BOOTP_ENABLE_TOOLTIP;
    public static String DHCP_LABEL;
    public static String DHCP_ENABLE_TOOLTIP;
    public static String MBIT100_LABEL;
    public static String MBIT100_ENABLE_TOOLTIP;
    public static String FULLDUPLEX_LABEL;
    public static String FULLDUPLEX_ENABLE_TOOLTIP;
    public static String AUTONEG_LABEL;
    public static String AUTONEG_ENABLE_TOOLTIP;
    public static String ADDRESS_CONFLICT_ENABLE_LABEL;
    public static String ADDRESS_CONFLICT_ENABLE_TOOLTIP;
    public static String FIBER_USED_LABEL;
    public static String FIBER_USED_TOOLTIP;

    public static String IP_ERROR_MESSAGE_TEXT;
    public static String IP_ERROR_MESSAGE_HEADER;
    
    public static String OPTIONS_LABEL;

    public static String DEFAULT_LABEL;
}
