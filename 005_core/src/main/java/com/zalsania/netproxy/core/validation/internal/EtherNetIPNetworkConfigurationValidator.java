/*
 * Checks the IPv4 settings of an EtherNet/IP network configuration: address, netmask and gateway,
 * each alone or against the other two. Addresses become 32-character bit strings through
 * ipToBinaryString and then long values, so mask contiguity, network and broadcast addresses and
 * shared subnets are all found by bit masking. The combined checks run in a fixed order and return
 * the first error found, and the skip flags let a caller leave out the gateway or netmask part.
 * The address and gateway paths each run the other side's private check first, and compare subnets
 * only when that side is valid.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.validation.IEtherNetIPNetworkConfigurationValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link IEtherNetIPNetworkConfigurationValidator} implementation
 *
 */
public class EtherNetIPNetworkConfigurationValidator implements IEtherNetIPNetworkConfigurationValidator
{
    /**
     * Runs the address, netmask and gateway checks in that order and stops at the first failure.
     * The gateway step passes false for both skip flags, so it also checks that address and
     * gateway differ and share a subnet. Each getter must return non-null, since toString is
     * called on it.
     */
    @Override
    public boolean isValid(EtherNetIPNetworkConfiguration configuration)
    {
        if (!validateIpAddress(configuration.getIpAddress().toString()).isOk())
        {
            return false;
        }

        if (!validateNetmask(configuration.getNetmask().toString()).isOk())
        {
            return false;
        }

        if (!validateGateway(configuration.getIpAddress().toString(), configuration.getNetmask().toString(), configuration.getGateway().toString(), false, false).isOk())
        {
            return false;
        }

        return true;
    }


    /**
     * Checks only the dotted-quad format; subnet and gateway rules need the five-argument
     * overload.
     */
    @Override
    public ValidationResult validateIpAddress(String ipAddress)
    {
        if (!IPv4Address.isValid(ipAddress))
        {
            return new ValidationResult(IpAddressError.IP_ADDRESS_WRONG_FORMAT);
        }

        return ValidationResult.OK;
    }


    /**
     * Error order: address format, address equal to gateway, netmask format, address as network or
     * broadcast address, then the subnet comparison with the gateway.
     */
    @Override
    public ValidationResult validateIpAddress(String ipAddress, String netmask, String gateway, boolean skipGatewayChecks, boolean skipNetmaskChecks)
    {
        if (!IPv4Address.isValid(ipAddress))
        {
            return new ValidationResult(IpAddressError.IP_ADDRESS_WRONG_FORMAT);
        }

        if (!skipGatewayChecks)
        {
            if (ipAddress.equals(gateway))
            {
                return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_IP);
            }
        }

        if (!skipNetmaskChecks)
        {
            if (!IPv4Address.isValid(netmask))
            {
                return new ValidationResult(NetmaskError.NETMASK_WRONG_FORMAT);
            }

            if (!ipAddress.equals("0.0.0.0"))
            {
                if (checkIsIpNetworkAddress(ipAddress, netmask))
                {
                    return new ValidationResult(IpAddressError.IP_ADDRESS_SAME_AS_NETWORK);
                }
            }

            if (checkIsIpBroadcastAddress(ipAddress, netmask))
            {
                return new ValidationResult(IpAddressError.IP_ADDRESS_SAME_AS_BROADCAST);
            }
        }
        
        // Besides checking the gateway, this makes sure gateway and netmask are well formed and
        // the mask is contiguous before checkIfIpAndGatewaySameNetwork parses them below; with
        // skipNetmaskChecks true it is the only netmask check on this path.
        ValidationResult isGatewayValid = validateGatewayPrivate(ipAddress, netmask, gateway);
        
        // the network check is only meaningful with a valid gateway
        if(!isGatewayValid.equals(ValidationResult.OK))
        {
            return ValidationResult.OK;
        }

        // Gateway 0.0.0.0 means no gateway, so it is in no network to compare with.
        if (!skipGatewayChecks && !gateway.equals("0.0.0.0"))
        {
            if(checkIfIpAndGatewaySameNetwork(ipAddress, netmask, gateway))
            {
                return new ValidationResult(IpAddressError.IP_ADDRESS_NOT_ON_SAME_NETWORK);
            }
        }

        return ValidationResult.OK;
    }


    /**
     * Gateway-side checks without skip flags, used by the address path as a precondition for the
     * subnet comparison; unlike validateGateway it always checks mask contiguity.
     */
    private ValidationResult validateGatewayPrivate(String ipAddress, String netmask, String gateway)
    {
        if (!IPv4Address.isValid(gateway))
        {
            return new ValidationResult(GagtewayError.IP_ADDRESS_WRONG_FORMAT);
        }

        if (!IPv4Address.isValid(netmask))
        {
            return new ValidationResult(GagtewayError.NETMASK_WRONG_FORMAT);
        }

        // Compared by identity, which works because checkNetmask returns the shared
        // ValidationResult.OK instance on success.
        ValidationResult netmaskValidationResult = checkNetmask(IPv4Address.create(netmask));
        if(netmaskValidationResult != ValidationResult.OK)
        {
            return new ValidationResult(GagtewayError.NETMASK_WRONG_FORMAT);
        }
        
        if (ipAddress.equals(gateway))
        {
            return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_IP);
        }

        if (!gateway.equals("0.0.0.0"))
        {
            if (checkIsIpNetworkAddress(gateway, netmask))
            {
                return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_NETWORK);
            }
        }

        if (checkIsIpBroadcastAddress(gateway, netmask))
        {
            return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_BROADCAST);
        }

        return ValidationResult.OK;
    }


    @Override
    public ValidationResult validateNetmask(String netmask)
    {
        if (!IPv4Address.isValid(netmask))
        {
            return new ValidationResult(NetmaskError.NETMASK_WRONG_FORMAT);
        }

        return checkNetmask(IPv4Address.create(netmask));
    }


    /**
     * Accepts only masks whose ones all come before the zeros, with between 1 and 31 ones.
     */
    private ValidationResult checkNetmask(IPv4Address netmask)
    {
        boolean zeroFound = false;
        int onesCount = 0;

        String netmaskBinString = ipToBinaryString(netmask);

        for (char netmaskChar : netmaskBinString.toCharArray())
        {

            if (zeroFound == false && String.valueOf(netmaskChar).equals("0"))
            {
                zeroFound = true;
            }

            else if (zeroFound == true && String.valueOf(netmaskChar).equals("1"))
            {
                return new ValidationResult(NetmaskError.NETMASK_WRONG_FORMAT);
            }

            if (String.valueOf(netmaskChar).equals("1"))
            {
                onesCount++;
            }
        }

        if (onesCount > 31 || onesCount == 0)
        {
            return new ValidationResult(NetmaskError.NETMASK_WRONG_FORMAT_IP);
        }
        return ValidationResult.OK;
    }


    /**
     * Builds a 32-character string of '0' and '1', eight per octet, most significant bit first;
     * every bit helper in this class relies on this fixed width.
     */
    private String ipToBinaryString(IPv4Address ipAddress)
    {
        String[] strOctets = ipAddress.toString().split("\\.");

        long[] ipValues = new long[4];

        ipValues[0] = Long.parseLong(strOctets[0]);

        String binaryOctet1 = Long.toBinaryString(ipValues[0]);

        // Padding keeps each octet at eight bits, so 10 becomes 00001010 rather than 1010 and the
        // later octets stay in their positions.
        if (binaryOctet1.length() < 8)
        {
            binaryOctet1 = StringUtils.leftPad(binaryOctet1, 8, '0');
        }

        ipValues[1] = Long.parseLong(strOctets[1]);

        String binaryOctet2 = Long.toBinaryString(ipValues[1]);

        if (binaryOctet2.length() < 8)
        {
            binaryOctet2 = StringUtils.leftPad(binaryOctet2, 8, '0');
        }

        ipValues[2] = Long.parseLong(strOctets[2]);

        String binaryOctet3 = Long.toBinaryString(ipValues[2]);

        if (binaryOctet3.length() < 8)
        {
            binaryOctet3 = StringUtils.leftPad(binaryOctet3, 8, '0');
        }

        ipValues[3] = Long.parseLong(strOctets[3]);

        String binaryOctet4 = Long.toBinaryString(ipValues[3]);

        if (binaryOctet4.length() < 8)
        {
            binaryOctet4 = StringUtils.leftPad(binaryOctet4, 8, '0');
        }

        return binaryOctet1 + binaryOctet2 + binaryOctet3 + binaryOctet4;
    }


    /**
     * Error order: gateway format, address format, netmask (unless skipped), gateway equal to
     * address (unless skipIpChecks), gateway as network or broadcast address (unless netmask
     * checks are skipped), then the subnet comparison. Address format errors are reported as
     * GagtewayError values.
     */
    @Override
    public ValidationResult validateGateway(String ipAddress, String netmask, String gateway, boolean skipIpChecks, boolean skipNetmaskChecks)
    {
        if (!IPv4Address.isValid(gateway))
        {
            return new ValidationResult(GagtewayError.IP_ADDRESS_WRONG_FORMAT);
        }

        if (!IPv4Address.isValid(ipAddress))
        {
            return new ValidationResult(GagtewayError.IP_ADDRESS_WRONG_FORMAT);
        }

        // Computed before the skip test, but only acted on when netmask checks are not skipped.
        ValidationResult netmaskValidationResult = IPv4Address.isValid(netmask) ? checkNetmask(IPv4Address.create(netmask)) : new ValidationResult(GagtewayError.NETMASK_WRONG_FORMAT);

        if (!skipNetmaskChecks && netmaskValidationResult != ValidationResult.OK)
        {
            return new ValidationResult(GagtewayError.NETMASK_WRONG_FORMAT);
        }

        if (!skipIpChecks)
        {
            if (ipAddress.equals(gateway))
            {
                return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_IP);
            }
        }

        if (!skipNetmaskChecks)
        {
            if (!gateway.equals("0.0.0.0"))
            {
                if (checkIsIpNetworkAddress(gateway, netmask))
                {
                    return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_NETWORK);
                }
            }

            if (checkIsIpBroadcastAddress(gateway, netmask))
            {
                return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_BROADCAST);
            }
        }

        // Also makes sure the netmask is well formed before checkIfIpAndGatewaySameNetwork parses
        // it, since with skipNetmaskChecks true nothing above has checked it.
        ValidationResult ipValidationResult = validateIpAddressPrivate(ipAddress, netmask, gateway);
        // the network check is only meaningful with a valid IP address
        if (!ipValidationResult.equals(ValidationResult.OK))
        {
            return ValidationResult.OK;
        }

        if (!skipIpChecks && !gateway.equals("0.0.0.0"))
        {
            if (checkIfIpAndGatewaySameNetwork(ipAddress, netmask, gateway))
            {
                return new ValidationResult(GagtewayError.GATEWAY_NOT_ON_SAME_NETWORK);
            }
        }

        return ValidationResult.OK;
    }


    /**
     * Address-side checks without skip flags, used by the gateway path as a precondition; it
     * checks netmask format but not mask contiguity.
     */
    private ValidationResult validateIpAddressPrivate(String ipAddress, String netmask, String gateway)
    {
        if (!IPv4Address.isValid(netmask))
        {
            return new ValidationResult(NetmaskError.NETMASK_WRONG_FORMAT);
        }

        if (!IPv4Address.isValid(ipAddress))
        {
            return new ValidationResult(IpAddressError.IP_ADDRESS_WRONG_FORMAT);
        }

        if (ipAddress.equals(gateway))
        {
            return new ValidationResult(GagtewayError.GATEWAY_SAME_AS_IP);
        }

        if (!ipAddress.equals("0.0.0.0"))
        {
            if (checkIsIpNetworkAddress(ipAddress, netmask))
            {
                return new ValidationResult(IpAddressError.IP_ADDRESS_SAME_AS_NETWORK);
            }
        }

        if (checkIsIpBroadcastAddress(ipAddress, netmask))
        {
            return new ValidationResult(IpAddressError.IP_ADDRESS_SAME_AS_BROADCAST);
        }

        return ValidationResult.OK;
    }


    /**
     * Returns true when address and gateway lie in different subnets, that is when their network
     * parts under the mask differ.
     */
    private boolean checkIfIpAndGatewaySameNetwork(String ipAddress, String netmask, String gateway)
    {

        String ip = ipToBinaryString(IPv4Address.create(ipAddress));
        // A long holds the value because an address with the top bit set, such as 192.x.x.x, is
        // beyond the int range; Long.parseLong with radix 2 keeps it positive.
        long ipAddressLongValue = Long.parseLong(ip, 2);

        String mask = ipToBinaryString(IPv4Address.create(netmask));
        long netmaskLongValue = Long.parseLong(mask, 2);

        String gate = ipToBinaryString(IPv4Address.create(gateway));
        long gatewayLongValue = Long.parseLong(gate, 2);

        long ipAndMask = ipAddressLongValue & netmaskLongValue;
        long gatewayAndMask = gatewayLongValue & netmaskLongValue;

        if (ipAndMask != gatewayAndMask)
        {
            return true;
        }

        return false;
    }


    private boolean checkIsIpNetworkAddress(String ipAddress, String netmask)
    {
        String ipBinaryString = ipToBinaryString(IPv4Address.create(ipAddress));

        long ipAddressLongValue = Long.parseLong(ipBinaryString, 2);

        String maskBinaryString = ipToBinaryString(IPv4Address.create(netmask));

        String notMask = makeNotValue(maskBinaryString);

        long notMaskLongValue = Long.parseLong(notMask, 2);

        long andResult = ipAddressLongValue & notMaskLongValue;

        if (andResult == 0)
        {
            return true;
        }

        return false;

    }


    private boolean checkIsIpBroadcastAddress(String ipAddress, String netmask)
    {
        String ipBinaryString = ipToBinaryString(IPv4Address.create(ipAddress));

        long ipAddressLongValue = Long.parseLong(ipBinaryString, 2);

        String maskBinaryString = ipToBinaryString(IPv4Address.create(netmask));

        String notMask = makeNotValue(maskBinaryString);

        long notMaskLongValue = Long.parseLong(notMask, 2);

        long andResult = ipAddressLongValue & notMaskLongValue;

        if (andResult == notMaskLongValue)
        {
            return true;
        }

        return false;
    }


    /**
     * Inverts a bit string one character at a time; characters other than '0' and '1' are dropped,
     * which cannot occur for the output of ipToBinaryString.
     */
    private String makeNotValue(String netmask)
    {
        String notString = "";

        for (char netmaskChar : netmask.toCharArray())
        {
            if (String.valueOf(netmaskChar).equals("0"))
            {
                notString = notString.concat("1");
            }
            else if (String.valueOf(netmaskChar).equals("1"))
            {
                notString = notString.concat("0");
            }
        }
        return notString;
    }
}
