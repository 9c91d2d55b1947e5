package com.zalsania.netproxy.ui;

/**
 * Stores help context IDs for the com.zalsania.netproxy.ui plugin. For the UI help mechanism to be complete,
 * all context IDs must be defined in this class, plus included in the context.xml file in the plugin.
 */
public final class NetProxyHelpContextIds {
    /** Prefix used by all help IDs */
    public static final String PREFIX 									= "com.zalsania.netproxy.ui.";

    /** Help ID for the new gateway wizard */
    public static final String NEWOBJECT_WIZARD                                     = PREFIX + "newObjectWizardHelp";

    /** Help ID for the new gateway wizard */
    public static final String NEWMODULE_WIZARD                                     = PREFIX + "newModuleWizardHelp";

    /** Help ID for the edit gateway wizard */
    public static final String ADD_OBJECT_WIZARD                                    = PREFIX + "addObjectWizardHelp";

    /** Help ID for the edit device model wizard */
    public static final String ADD_DEVICE_MODEL_WIZARD                              = PREFIX + "addDeviceModelWizardHelp";

    /** Help ID for the edit network wizard  */
    public static final String ADD_NETWORK_WIZARD                                   = PREFIX + "addNetworkWizardHelp";

    /** Help ID for the gateway editor  */
    public static final String OBJECT_EDITOR                                        = PREFIX + "objectEditorHelp";

    /** Help ID for the profinet vendor information editor (profibus/CAN)  */
    public static final String VENDOR_INFORMATION_EDITOR                            = PREFIX + "vendorInformationHelp";

    /** Help ID for the profinet vendor id editor (profinet)  */
    public static final String VENDOR_ID_EDITOR                                     = PREFIX + "vendorIdHelp";

    /** Help ID for the network configuration editor  */
    public static final String NETWORK_CONFIGURATION_EDITOR                         = PREFIX + "networkConfigurationHelp";

    /** Help ID for the function group editor  */
    public static final String FUNCTION_GROUP_EDITOR                                = PREFIX + "functionGroupsHelp";

    /** Help ID for the default network model editor */
    public static final String DEFAULT_MODEL_EDITOR                                 = PREFIX + "defaultModelHelp";

    /** Help ID for the application editor details page */
    public static final String APP_EDITOR_DETAILS_PAGE                              = PREFIX + "appEditorDetailsPageHelp";

    /** Help ID for the product type information section (profibus/CAN)  */
    public static final String PRODUCT_INFO					                        = PREFIX + "productTypeInformationHelp";

    /** Help ID for the model variant editor */
    public static final String MODEL_VARIANT_EDITOR                                 = PREFIX + "modelVariantHelp";

    /** Help ID for the online view page */
    public static final String ONLINE_VIEW_PAGE                                     = PREFIX + "onlineViewHelp";

    /** Help ID for the MQTT Server editor  */
    public static final String MQTT_CONNECTION_EDITOR                               = PREFIX + "mqttConnEditorHelp";

    /** Help ID for the MQTT Component Info editor  */
    public static final String MQTT_COMPONENT_INFO_EDITOR                           = PREFIX + "mqttComponentInfoEditorHelp";

    /** Help ID for the WebContent Macros editor  */
    public static final String WEB_CONTENT_MACROS_EDITOR                            = PREFIX + "webContentMacrosEditorHelp";

    /** Help ID for the EIP Explicit Message editor  */
    public static final String EIP_EXPLICIT_MSG_EDITOR                              = PREFIX + "EIPExplicitMessageEditorHelp";

    /** Help ID for the Profinet Acyclic data exchange editor  */
    public static final String PN_ACYCLIC_DATA_EXCHANGE_EDITOR                              = PREFIX + "PNAcyclicDataExchangeEditorHelp";

    /** Help ID for the Diagnostic configuration editor  */
    public static final String DIAGNOSTIC_CONFIG_EDITOR                              = PREFIX + "DiagnosticConfigurationEditorHelp";

    /** Help ID for the Diagnostic description editor  */
    public static final String DIAGNOSTIC_DESCRIPTION_EDITOR                              = PREFIX + "DiagnosticDescriptionEditorHelp";

    /** Help ID for the EIP Connection editor  */
    public static final String EIP_CONNECTION_EDITOR                              = PREFIX + "EipConnectionEditorHelp";

    /** Help ID for the OPC UA Server Configuration editor  */
    public static final String OPC_UA_SERVER_CONFIG_EDITOR							= PREFIX + "opcUAServerConfigurationHelp";

    /** Help ID for the OPC UA Server Actions Configuration  */
    public static final String OPC_UA_ACTIONS_CONFIG_EDITOR					= PREFIX + "opcUAActionsConfigurationHelp";

    /** Help ID for the Profinet Module editor  */
    public static final String PROFINET_MODULE_EDITOR								= PREFIX + "profinetModuleEditorHelp";

    /** Help ID for the Profinet Alarms  */
    public static final String PROFINET_ALARMS_EDITOR								= PREFIX + "profinetAlarmsEditorHelp";

    /**
     * Help ID for the NetProxy search. Like the others it is PREFIX plus a suffix, giving
     * "com.zalsania.netproxy.ui.netProxySearchHelp", and it needs a matching entry in context.xml.
     */
    public static final String NETPROXY_SEARCH										= PREFIX + "netProxySearchHelp";
    
}
