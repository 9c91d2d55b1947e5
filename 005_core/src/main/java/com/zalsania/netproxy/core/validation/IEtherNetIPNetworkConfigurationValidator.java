package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;

/**
 * Validation entry points for the EtherNetIP address, netmask and gateway fields; each returns a
 * ValidationResult.
 */
public interface IEtherNetIPNetworkConfigurationValidator extends IValidator<EtherNetIPNetworkConfiguration> {

  public ValidationResult validateIpAddress(String ipAddress);

  /**
   * Overload that also takes the netmask and gateway, with flags for gateway rules and an all-zero
   * netmask.
   */
  public ValidationResult validateIpAddress(String ipAddress, String netmask, String gateway, boolean includeGatewayRules,
      boolean netmaskAllZeros);

  public ValidationResult validateNetmask(String netmask);

  public ValidationResult validateGateway(String gateway, String ip, String netmask, boolean includeGatewayRules,
      boolean netmaskAllZeros);

  /**
   * Data class for errors.
   */
  public interface EtherNetIPNetworkConfigurationError extends IValidationError {

  }

  /**
   * Enum data class for gateway errors.
   */
  public enum GagtewayError implements EtherNetIPNetworkConfigurationError {

    /**
     * Gateway address is the same as the broadcast address.
     */
    GATEWAY_SAME_AS_BROADCAST,

    /**
     * Gateway address is the same as the network address.
     */
    GATEWAY_SAME_AS_NETWORK,

    /**
     * Gateway not in the same network as the ip address regarding netmask.
     */
    GATEWAY_NOT_ON_SAME_NETWORK,

    /**
     * Wrong address format for the ip address.
     */
    IP_ADDRESS_WRONG_FORMAT,

    /**
     * Wrong address format for the netmask.
     */
    NETMASK_WRONG_FORMAT,

    /**
     * Gateway address is the same as the ip address.
     */
    GATEWAY_SAME_AS_IP;

    /**
     * Error ids are the constant names, so renaming a constant changes its id.
     * IP_ADDRESS_WRONG_FORMAT and NETMASK_WRONG_FORMAT here share ids with IpAddressError and
     * NetmaskError.
     */
    @Override
    public String getErrorId() {
      return name();
    }

    /**
     * All EtherNetIP errors are reported as errors, never as warnings.
     */
    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Enum data class for ip addresses errors.
   */
  public enum IpAddressError implements EtherNetIPNetworkConfigurationError {

    /**
     * IP address is empty or <b>null</b>.
     */
    IP_ADDRESS_NO_SOURCE,

    /**
     * Wrong ip address format.
     */
    IP_ADDRESS_WRONG_FORMAT,

    /**
     * IP address same as network.
     */
    IP_ADDRESS_SAME_AS_NETWORK,

    /**
     * IP address same as broad address.
     */
    IP_ADDRESS_SAME_AS_BROADCAST,

    /**
     * IP address is not in the same network as gateway.
     */
    IP_ADDRESS_NOT_ON_SAME_NETWORK;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Enum data class for netmask errors.
   */
  public enum NetmaskError implements EtherNetIPNetworkConfigurationError {

    /**
     * Wrong format for the netmask address.
     */
    NETMASK_WRONG_FORMAT,

    /**
     * Wrong format for the netmask address (related to the ip address).
     */
    NETMASK_WRONG_FORMAT_IP;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }
}
