/*
 * Defines the EtherNetIP network settings of a device. The IP address, netmask and gateway each
 * pair a value with an enabled flag and a validation result. Further flags cover BOOTP, DHCP and
 * link options such as speed, duplex, autonegotiation, address conflict detection and fiber optic
 * use. Every setting has a getter, a setter and a PROP_ name constant.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.validation.ValidationResult;

public interface IEtherNetIPNetworkConfiguration extends INetworkConfiguration, IErrorableObject {
    /**
     * Interface fields are implicitly public static final, so these are constants even though
     * static is not written.
     */
    public final String PROP_IPADDRESS = "ipAddress";
    public final String PROP_IPADDRESS_ENABLED = "ipAddressEnabled";
    public final String PROP_NETMASK = "netmask";
    public final String PROP_NETMASK_ENABLED = "netmaskEnabled";
    public final String PROP_GATEWAY = "gateway";
    public final String PROP_GATEWAY_ENABLED = "gatewayEnabled";
    public final String PROP_BOOTP_ENABLED = "bootpEnabled";
    public final String PROP_DHCP_ENABLED = "dhcpEnabled";
    /**
     * The value starts with a digit, unlike the other property names, so code matching property
     * names must use this exact string.
     */
    public final String PROP_100MBIT_ENABLED = "100MbitEnabled";
    public final String PROP_FULLDUPLEX_ENABLED = "fullDuplexEnabled";
    public final String PROP_AUTONEG_ENABLED = "autonegEnabled";
    /**
     * The value is addressConflictEnabled, which matches the isAddressConflictEnabled accessor
     * rather than the constant's name.
     */
    public final String PROP_ADDRESS_CONFLICT = "addressConflictEnabled";
    public final String PROP_FIBER_OPTIC = "fiberOpticUsed";
    
    /**
     * Names for the three validation results, one per address field, read and written through the
     * Error accessors below.
     */
    public final String PROP_IPADDRESS_ERROR = "ipAddressError";
    public final String PROP_NETMASK_ERROR = "netmaskError";
    public final String PROP_GATEWAY_ERROR = "gatewayError";
    
    IPv4Address getIpAddress();

    void setIpAddress(IPv4Address ipAddress);

    /**
     * Each address has its own enabled flag, kept apart from the address value itself.
     */
    boolean isIpAddressEnabled();

    void setIpAddressEnabled(boolean ipAddressEnabled);

    IPv4Address getNetmask();

    void setNetmask(IPv4Address netmask);

    boolean isNetmaskEnabled();

    void setNetmaskEnabled(boolean netmaskEnabled);

    IPv4Address getGateway();

    void setGateway(IPv4Address gateway);

    boolean isGatewayEnabled();

    void setGatewayEnabled(boolean gatewayEnabled);

    boolean isBootpEnabled();

    void setBootpEnabled(boolean bootpEnabled);

    boolean isDhcpEnabled();

    void setDhcpEnabled(boolean dhcpEnabled);

    boolean is100MbitEnabled();

    /**
     * The parameter is called mbit100Enabled because a Java identifier cannot begin with a digit.
     */
    void set100MbitEnabled(boolean mbit100Enabled);

    boolean isFullDuplexEnabled();

    void setFullDuplexEnabled(boolean fullDuplexEnabled);

    boolean isAutonegEnabled();

    void setAutonegEnabled(boolean autonegEnabled);

    boolean isAddressConflictEnabled();

    void setAddressConflictEnabled(boolean addressConflictEnabled);

    boolean isFiberOpticUsed();

    void setFiberOpticUsed(boolean fiberOpticUsed);

    /**
     * These validation results can be set from outside, unlike the length results on
     * INetworkIOConfiguration, which have getters only.
     */
    ValidationResult getIpAddressError();

    void setIpAddressError(ValidationResult ipAddressError);

    ValidationResult getNetmaskError();

    void setNetmaskError(ValidationResult netmaskError);

    ValidationResult getGatewayError();

    void setGatewayError(ValidationResult gatewayError);
    
    
    /**
     * Only BOOTP, DHCP, netmask enabled and IP address enabled have these Set queries; the speed,
     * duplex, autonegotiation, conflict and fiber flags have none.
     */
    public boolean isBootpEnabledSet();
    
    public boolean isDhcpEnabledSet();
    
    public boolean isNetmaskEnabledSet();
    
    public boolean isIpAddressEnabledSet();
}
