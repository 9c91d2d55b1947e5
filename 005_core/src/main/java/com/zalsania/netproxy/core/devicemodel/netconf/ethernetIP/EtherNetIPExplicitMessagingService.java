/*
 * Lists the four supported explicit-messaging service codes and converts between each constant and
 * its numeric code in both directions.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

public enum EtherNetIPExplicitMessagingService {
    Get_Attributes_All(0x01),
    Set_Attributes_All(0x02),
    Get_Attribute_Single(0x0E),
    Set_Attribute_Single(0x10);
    
    private final int service;
    
    private EtherNetIPExplicitMessagingService(int service) {
        this.service = service;
    }
    
    public int getValue() {
        return service;
    }
    
    /**
     * @return the matching service, or null for an unknown code
     */
    public static EtherNetIPExplicitMessagingService fromValue(int service) {
        // Each case mirrors a constructor argument above, so a new constant needs a matching case
        // here, or fromValue returns null for it.
        switch (service) {
        case 0x01:
            return Get_Attributes_All;
        case 0x02:
            return Set_Attributes_All;
        case 0x0E:
            return Get_Attribute_Single;
        case 0x10:
            return Set_Attribute_Single;
        default:
            return null;
        }
    }
    
    @Override
    public String toString() {
        // Prints the name and a two-digit hex code; for example, Get_Attribute_Single prints as
        // Get_Attribute_Single (0x0E).
        return String.format("%s (0x%02X)", name(), service);
    }
}
