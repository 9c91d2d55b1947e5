/*
 * Maps a 32-bit object ID to a readable label for diagnostic output. GetObjectName first picks a
 * range label from the ID's top hexadecimal digit. It then asks the private GetDetailedName for a
 * per-ID name, matched against the constants in this class, and appends that name after a colon
 * when there is one. No state is kept, so the methods can be called in any order. For example,
 * 0x20019000 yields "Protocol system object: Internet Protocol V4 Description", while 0x10001050
 * matches no constant and yields just "System object".
 */
package com.zalsania.netproxy.shared.tlvparser.npx;

public class ObjectDescriptions
{
    /**
     * The IDs are declared long but written as int literals; each is below 0x80000000, so widening
     * keeps its value. IDs from 0x10000000 to 0x1FFFFFFF, like this group, fall in the "System
     * object" range of GetObjectName.
     */
    public static final long DEVICE_DESCRIPTION = 0x10001000;

    public static final long DEVICE_TYPE_LABEL = 0x10001010;

    public static final long DEVICE_MAINTAINANCE = 0x10001020;

    public static final long DEVICE_VERSION_INFO = 0x10001030;

    /**
     * The IO module, submodule and PDO IDs share the 0x1000 prefix and differ only in the low
     * digits; each one needs its own branch in GetDetailedName to get a detailed name.
     */
    public static final long IO_MODULE_DESCRIPTION = 0x10002000;

    public static final long IO_MODULE_CONTROL = 0x10002001;

    public static final long IO_SUBMODULE_DESCRIPTION = 0x10002010;

    public static final long SUBMODULE_CONTROL = 0x10002011;

    public static final long RX_PDO_DATA_DESCRIPTION = 0x10002021;

    public static final long TX_PDO_DATA_DESCRIPTION = 0x10002031;

    public static final long SUBMODULE_MAPPING = 0x10002040;

    public static final long PDO_MAPPER_CONTROL = 0x10005000;

    public static final long PDO_MAPPER_DESCRIPTION = 0x10005001;

    public static final long PDO_MAPPER_RX_MAPPING = 0x10005005;

    /**
     * This ID is one lower than PDO_MAPPER_RX_MAPPING even though it is declared after it;
     * matching is by exact value, so declaration order has no effect.
     */
    public static final long PDO_MAPPER_TX_MAPPING = 0x10005004;

    /**
     * This and every other constant beginning with 0x2 lies between 0x20000000 and 0x2FFFFFFF, so
     * GetObjectName labels it "Protocol system object".
     */
    public static final long ASSEMBLY_DESCRIPTOR = 0x2000A000;

    public static final long ASSEMBLY_MEMBER = 0x2000A001;

    public static final long QUICK_CONNECT = 0x2000A002;

    public static final long QUALITY_SERVICE = 0x2000A003;

    public static final long ADDRESS_CONFLICT_DETECTION = 0x2000A004;

    public static final long DEVICE_CAPABILITY = 0x2000A005;

    public static final long EXPLICIT_DESCRIPTOR = 0x2000A006;

    public static final long EXPLICIT_MEMBER = 0x2000A007;

    public static final long COMMUNICATING_DEVICE_DSCRIPTION = 0x20000010;

    public static final long COMMUNICATING_INPUT_TRIGGER = 0x20000031;

    public static final long COMMUNICATING_OUTPUT_TRIGGER = 0x20000030;

    public static final long IPV4_DESCRIPTION = 0x20019000;

    /**
     * The PNIO IDs share the 0x20015 prefix but are not declared in numeric order, so a new one
     * has to be checked against all of them to avoid reusing a value.
     */
    public static final long PNIO_DEVICE_CONFIGURATION = 0x20015000;

    public static final long PNIO_DEVICE_DESCRIPTION = 0x20015002;

    public static final long PNIO_CONFIG_REFERENCE = 0x20015003;

    public static final long PNIO_MODULE_DESCRIPTION = 0x20015004;

    public static final long PNIO_DEVICE_DENTIFICATION_AND_MAINTAINANCE = 0x20015008;

    public static final long PNIO_SUBMODULE_DESCRIPTION = 0x20015005;

    public static final long PNIO_MODULE_MAPPING_ACTIVE = 0x2001500D;

    public static final long PNIO_DEVICE_MAPPING = 0x2001500A;

    public static final long ETHERNET_CONFIGURATION = 0x20024000;

    public static final long MQTT_COMPONENT_CONFIGURATION = 0x2002A000;

    public static final long MQTT_COMPONENT_INFORMATION = 0x2002A001;

    public static final long MQTT_CONNECTION_CONFIGURATION = 0x2002A002;

    public static final long MQTT_ACTION_CONFIGURATION = 0x2002A003;

    /**
     * The SSIO IDs begin with 0x3, are spaced 0x10 apart and take the third range label in
     * GetObjectName.
     */
    public static final long SSIO_CONFIGURATION = 0x30010000;

    public static final long SSIO_STATUS = 0x30010010;

    public static final long SSIO_CONTROL = 0x30010020;

    public static final long SSIO_INPUT_DATA = 0x30010030;

    public static final long SSIO_OUTPUT_DATA = 0x30010040;

    public static final long SSIO_INPUT_MAPPING = 0x30010050;

    public static final long SSIO_OUTPUT_MAPPING = 0x30010060;

    public static final long OPCUA_COMPONENT_CONFIGURATION = 0x2002B000;

    public static final long OPCUA_COMPONENT_INFO = 0x2002B001;

    public static final long OPCUA_ACTION_CONFIGURATION = 0x2002B002;

    /**
     * Returns the range label, followed by ": " and the detailed name when GetDetailedName returns
     * a non-empty string.
     */
    public static String GetObjectName(long objectID)
    {
        // Values outside every range keep this default, for example 0, any negative long or
        // anything above 0xFFFFFFFF.
        String result = "Unknown object";

        // The first range starts at 1, not 0, so an ID of 0 matches none of the branches.
        if (objectID >= 0x00000001 && objectID <= 0x0FFFFFFF)
        {
            result = "Reserved ID object";
        }
        else if (objectID >= 0x10000000 && objectID <= 0x1FFFFFFF)
        {
            result = "System object";
        }
        else if (objectID >= 0x20000000 && objectID <= 0x2FFFFFFF)
        {
            result = "Protocol system object";
        }
        else if (objectID >= 0x30000000 && objectID <= 0x3FFFFFFF)
        {
            result = "Zalsania system object";
        }
        else if (objectID >= 0x40000000 && objectID <= 0x4FFFFFFF)
        {
            result = "User object";
        }
        else if (objectID >= 0x50000000 && objectID <= 0xFFFFFFFFL)
        {
            result = "Reserved ID object";
        }

        // GetDetailedName never returns null, so checking the length is enough to decide whether
        // to append.
        String strDetails = GetDetailedName(objectID);
        if (strDetails.length() != 0)
        {
            result += ": " + strDetails;
        }

        return result;
    }

    /**
     * Returns the fixed name for an ID equal to one of the constants, or an empty string
     * otherwise. The reserved and user ranges are excluded up front because no constant lies in
     * them, so IDs in those ranges never get a detailed name.
     */
    private static String GetDetailedName(long objectID)
    {
        String result = "";

        if ((objectID >= 0x40000000 && objectID <= 0x4FFFFFFF)
                || (objectID >= 0x00000001 && objectID <= 0x0FFFFFFF)
                || (objectID >= 0x50000000 && objectID <= 0xFFFFFFFFL))
        {
            // no details available
        }
        else if (objectID == DEVICE_DESCRIPTION)
        {
            result = "Device Description";
        }
        else if (objectID == DEVICE_TYPE_LABEL)
        {
            result = "Device Type Label";
        }
        else if (objectID == DEVICE_MAINTAINANCE)
        {
            result = "Device Maintainace";
        }
        else if (objectID == DEVICE_VERSION_INFO)
        {
            result = "Device Version Info";
        }
        else if (objectID == IO_MODULE_DESCRIPTION)
        {
            result = "IO Module Description";
        }
        else if (objectID == IO_MODULE_CONTROL)
        {
            result = "IO Module Control";
        }
        else if (objectID == IO_SUBMODULE_DESCRIPTION)
        {
            result = "IO Module Submodule Description";
        }
        else if (objectID == SUBMODULE_CONTROL)
        {
            result = "Submodule Control";
        }
        else if (objectID == RX_PDO_DATA_DESCRIPTION)
        {
            result = "IO Submodule Rx PDO Data Description";
        }
        else if (objectID == TX_PDO_DATA_DESCRIPTION)
        {
            result = "IO Submodule Tx PDO Data Description";
        }
        else if (objectID == SUBMODULE_MAPPING)
        {
            result = "IO Submodule Mapping";
        }
        else if (objectID == PDO_MAPPER_CONTROL)
        {
            result = "PDO Mapper - Control";
        }
        else if (objectID == PDO_MAPPER_DESCRIPTION)
        {
            result = "PDO Mapper - Description";
        }
        else if (objectID == PDO_MAPPER_RX_MAPPING)
        {
            result = "PDO Mapper - Rx Mapping";
        }
        else if (objectID == PDO_MAPPER_TX_MAPPING)
        {
            result = "PDO Mapper - Tx Mapping";
        }
        else if (objectID == ASSEMBLY_DESCRIPTOR)
        {
            result = "Assembly Descriptor";
        }
        else if (objectID == ASSEMBLY_MEMBER)
        {
            result = "Assembly Member";
        }
        else if (objectID == QUICK_CONNECT)
        {
            result = "Quick Connect";
        }
        else if (objectID == QUALITY_SERVICE)
        {
            result = "Quality Service";
        }
        else if (objectID == ADDRESS_CONFLICT_DETECTION)
        {
            result = "Address Conflict Detection";
        }
        else if (objectID == DEVICE_CAPABILITY)
        {
            result = "Device Capability";
        }
        else if (objectID == EXPLICIT_DESCRIPTOR)
        {
            result = "Explicit Descriptor";
        }
        else if (objectID == EXPLICIT_MEMBER)
        {
            result = "Explicit Member";
        }
        else if (objectID == COMMUNICATING_DEVICE_DSCRIPTION)
        {
            result = "Communicating Device Description";
        }
        else if (objectID == COMMUNICATING_INPUT_TRIGGER)
        {
            result = "Communicating Input Trigger";
        }
        else if (objectID == COMMUNICATING_OUTPUT_TRIGGER)
        {
            result = "Communicating Output Trigger";
        }
        else if (objectID == IPV4_DESCRIPTION)
        {
            result = "Internet Protocol V4 Description";
        }
        else if (objectID == ETHERNET_CONFIGURATION)
        {
            result = "Ethernet Configuration";
        }
        else if (objectID == PNIO_DEVICE_CONFIGURATION)
        {
            result = "PNIO Device Configuration";
        }
        else if (objectID == PNIO_DEVICE_DESCRIPTION)
        {
            result = "PNIO Device Description";
        }
        else if (objectID == PNIO_CONFIG_REFERENCE)
        {
            result = "PNIO Device Configuration Reference";
        }
        else if (objectID == PNIO_MODULE_DESCRIPTION)
        {
            result = "PNIO Module Description";
        }
        else if (objectID == PNIO_DEVICE_DENTIFICATION_AND_MAINTAINANCE)
        {
            result = "PNIO Device Identification and Maintenance";
        }
        else if (objectID == PNIO_SUBMODULE_DESCRIPTION)
        {
            result = "PNIO Submodule Description";
        }
        else if (objectID == PNIO_MODULE_MAPPING_ACTIVE)
        {
            result = "PNIO Module Mapping Active";
        }
        else if (objectID == PNIO_DEVICE_MAPPING)
        {
            result = "PNIO Device IO Mapping";
        }
        else if (objectID == MQTT_COMPONENT_CONFIGURATION)
        {
            result = "MQTT Component Configuration";
        }
        else if (objectID == MQTT_COMPONENT_INFORMATION)
        {
            result = "MQTT Component Info";
        }
        else if (objectID == MQTT_CONNECTION_CONFIGURATION)
        {
            result = "MQTT Connection Configuration";
        }
        else if (objectID == MQTT_ACTION_CONFIGURATION)
        {
            result = "MQTT Action Configuration";
        }
        else if (objectID == SSIO_CONFIGURATION)
        {
            result = "SSIO Configuration";
        }
        else if (objectID == SSIO_STATUS)
        {
            result = "SSIO Status";
        }
        else if (objectID == SSIO_CONTROL)
        {
            result = "SSIO Control";
        }
        else if (objectID == SSIO_INPUT_DATA)
        {
            result = "SSIO Input Data";
        }
        else if (objectID == SSIO_OUTPUT_DATA)
        {
            result = "SSIO Output Data";
        }
        else if (objectID == SSIO_INPUT_MAPPING)
        {
            result = "SSIO Input Mapping";
        }
        else if (objectID == SSIO_OUTPUT_MAPPING)
        {
            result = "SSIO Output Mapping";
        }
        else if (objectID == OPCUA_COMPONENT_CONFIGURATION)
        {
            result = "OPC UA Component Configuration";
        }
        else if (objectID == OPCUA_COMPONENT_INFO)
        {
            result = "OPC UA Component Info";
        }
        else if (objectID == OPCUA_ACTION_CONFIGURATION)
        {
            result = "OPC UA Action Configuration";
        }

        // For an ID in the system or protocol ranges that matches no branch, such as 0x10001050,
        // this is still the empty string.
        return result;
    }
}
