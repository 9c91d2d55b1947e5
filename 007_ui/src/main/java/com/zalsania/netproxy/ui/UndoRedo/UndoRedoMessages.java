/*
 * Supplies the localized text that labels undo/redo operations, one public static string per kind
 * of change, such as adding a model variant, changing an MQTT broker port or removing a product.
 * The static initializer passes the class to LocalizationUtil.initializeMessages when the class is
 * first loaded, so that step runs before any caller reads a field. Under the Eclipse NLS pattern,
 * each field is matched to a message key by its name, which ties every field here to an entry in a
 * resource bundle.
 */
package com.zalsania.netproxy.ui.UndoRedo;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS to follow its message-class pattern; the class has no instance members, and callers
 * read its static fields directly.
 */
public class UndoRedoMessages extends NLS {

    /**
     * Every field must stay public, static and non-final, because NLS-style initialization assigns
     * the values by reflection and cannot fill a final field.
     */
    public static String ADD_MODEL_VARIANT;
    public static String RM_MODEL_VARIANT;
    public static String RENAME_MODEL_VARIANT;
    public static String M_INST_ELEM_VAL;
    public static String M_INST_NAME;
    public static String ADD_INSTANCES;
    /**
     * Both RM_ and REMOVE_ prefixes, and both M_ and direct names, are in use across the fields,
     * so copy the exact field name when referencing one rather than inferring it from a neighbour.
     */
    public static String RM_INSTANCE;
    public static String SET_ELEM_DEF_VAL;
    public static String MOVE_INSTANCE;
    public static String M_OBJ_NAME;
    public static String M_OBJ_DICR;
    public static String M_OBJ_VERSION;
    public static String M_OBJ_TYPE_NAME;
    public static String M_OBJ_LABELS;
    public static String ADD_OBJ_ELEMENT;
    public static String RM_OBJ_ELEMENT;
    public static String MOVE_OBJ_ELEMENT;
    public static String M_OBJ_ELEM_NAME;
    public static String M_OBJ_ELEM_VAR_NAME;
    public static String M_OBJ_ELEM_TYPE;
    public static String M_OBJ_ELEM_COUNT;
    public static String M_OBJ_ELEM_DEF_VALUE;
    public static String M_OBJ_ELEM_ATT;
    public static String M_OBJ_ELEM_DESC;
    public static String RENAME_CATEGORY;
    public static String ADD_CATEGORY;
    public static String ADD_OBJECT;
    public static String RM_OBJECT;
    public static String RM_CATEGORY;
    /**
     * The EIP configuration fields cover each setting together with its separate enable flag, such
     * as netmask and netmask enable, so a change to one setting and a change to its flag can be
     * labelled differently.
     */
    public static String M_EIP_CONF_IP_ENABLE;
    public static String M_EIP_CONF_GATEWAY;
    public static String M_EIP_CONF_GATEWAY_ENABLE;
    public static String M_EIP_CONF_NETMASK;
    public static String M_EIP_CONF_NETMASK_ENABLE;
    public static String M_EIP_CONF_BOOTP_ENABLE;
    public static String M_EIP_CONF_DHCP_ENABLE;
    public static String M_EIP_CONF_FULLDUPLEX_ENABLE;
    /**
     * Names are matched to bundle keys case-sensitively, so a mixed-case name such as
     * M_EIP_CONF_100Mbit_ENABLE needs a key spelled exactly the same way.
     */
    public static String M_EIP_CONF_100Mbit_ENABLE;
    public static String M_EIP_CONF_AUTONEG_ENABLE;
    public static String M_EIP_CONF_FIBEROPTIC_ENABLE;
    public static String M_EIP_CONF_ADDRESSCONFLICT_ENABLE;
    public static String M_EIP_CONF_IP;
    public static String ADD_DEVICE_MODEL;
    public static String REMOVE_DEVICE_MODEL;
    /**
     * Adding a field here also needs a matching key in the bundle; otherwise the initialization
     * has no message to assign to that field.
     */
    public static String M_MQTT_VENDOR_NAME;
    public static String M_MQTT_USE_DEFAULT;
    public static String M_MQTT_COMPONENT_NAME;
    public static String M_MQTT_SOFTWARE_VERSION;
    public static String M_MQTT_BUILD_TIMESTAMP;
    public static String M_MQTT_CLIENT_ID;
    public static String M_MQTT_BROKER_ADDRESS;
    public static String M_MQTT_BROKER_PORT;
    public static String M_MQTT_TOPIC_PREFIX;
    public static String M_MQTT_USER_NAME;
    public static String M_MQTT_PASSWORD;
    public static String M_MQTT_WILL_TOPIC;
    public static String M_MQTT_CONNECT_TIMEOUT;
    public static String M_MQTT_CONNECTION_IDLE_TIMEOUT;
    public static String M_MQTT_KEEP_ALIVE_INTERVAL;
    public static String M_MQTT_MQTT_CONNECTION_FLAGS;
    public static String M_MQTT_CONFIGURATION_FLAGS;
    public static String M_MQTT_CONFIGURATION_TOPIC;
    public static String M_MQTT_CONFIGURATION_QOS;
    public static String M_MQTT_CONFIGURATION_ENCODING;
    public static String M_WEBSERVER_LABELS;
    public static String ADD_WEBSERVER;
    public static String REMOVE_WEBSERVER;
    public static String REMOVE_MQTT;
    public static String REMOVE_OPCUA;
    public static String ADD_MQTT;
    public static String ADD_OPCUA;
    /**
     * The OPC UA fields keep separate names from the MQTT ones even where the setting matches,
     * such as vendor name or build timestamp, so each protocol can carry its own wording.
     */
    public static String M_OPCUA_USE_DEFAULT;
    public static String M_OPCUA_VENDOR_NAME;
    public static String M_OPCUA_COMPONENT_NAME;
    public static String M_OPCUA_SOFTWARE_VERSION;
    public static String M_OPCUA_BUILD_TIMESTAMP;
    public static String M_OPCUA_SERVER_PORT;
    public static String M_OPCUA_MAXIMUM_ALLOWED_NODES;
    public static String M_OPCUA_MAXIMUM_SESSIONS;
    public static String M_OPCUA_MAXIMUM_SESSIONS_LIFETIME;
    public static String M_OPCUA_TRACE_OUTPUT_IP;
    public static String M_OPCUA_ENABLE;
    public static String M_OPCUA_ALLOW_ANONYMOUS;
    public static String M_OPCUA_ALLOW_ACCESS;
    public static String M_OPCUA_SUPPORT_AUTHORIZATION;
    public static String M_OPCUA_WRITE_SERVICE;
    public static String M_OPCUA_ELEMENT_ACTION;
    public static String M_PROFINET_100MBIT;
    public static String M_PROFINET_FULLDUPLEX;
    public static String M_PROFINET_AUTONEG;
    public static String M_PROFINET_FIBEROPTIC;
    public static String M_EIP_EXCLUSIVE_OWNER;
    public static String M_EIP_LISTEN_ONLY;
    public static String M_EIP_INPUT_ONLY;
    public static String M_DIAGNOSTIC_BIT_ELEMENT;
    public static String M_DIAGNOSTIC_CODE_DESCRIPTION;
    public static String ADD_EIP_EXPL_MESSAGE;
    public static String RM_EIP_EXPL_MESSAGE;
    public static String MOVE_EIP_EXPL_MESSAGE;
    public static String M_EIP_EXPL_CIPID;
    public static String M_EIP_EXPL_INSTANCE;
    public static String M_EIP_EXPL_ATTRIBUTE;
    public static String M_EIP_EXPL_SERVICE;
    public static String M_EIP_EXPL_CHANGE;
    public static String ADD_PRODUCT;
    public static String REMOVE_PRODUCT;
    public static String M_PRODUCT_NAME;
    public static String M_WEBMACROS;
    public static String ADD_MACROS;
    public static String REMOVE_MACROS;
    public static String M_PRODUCT_ID;
    public static String M_PRODUCT_TYPE;
    public static String M_PRODUCT_ORDERID;
    public static String M_PRODUCT_PROFILEID;
    public static String M_PRODUCT_PROFILE_TYPE;
    public static String M_PRODUCT_REVISION;
    public static String M_PRODUCT_HARDWARE_NAME;
    public static String M_PRODUCT_HARDWARE_VERSION;
    public static String M_PRODUCT_SOFTWARE_NAME;
    public static String M_PRODUCT_SOFTWARE_VERSION;
    public static String M_PRODUCT_BOOTLOADER_NAME;
    public static String M_PRODUCT_BOOTLOADER_VERSION;
    public static String M_VENDOR_NAME;
    public static String M_VENDOR_ADDRESS;
    public static String M_VENDOR_PHONE;
    public static String M_VENDOR_URL;
    /**
     * The order of the fields has no effect on which messages they receive, because they are bound
     * by name and not by position, so new fields can be placed anywhere in the list.
     */
    public static String M_VENDOR_ID_VALUE;
    
    static {
        // initialize resource bundle
        LocalizationUtil.initializeMessages(UndoRedoMessages.class);
    }
    
}
