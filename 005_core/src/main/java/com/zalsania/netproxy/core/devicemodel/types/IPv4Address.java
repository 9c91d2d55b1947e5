/*
 * Represents an IPv4 address as four int octets, each of which must lie in 0–255 before an
 * instance is made. The factory methods and isValid follow the same path: getOctets splits a
 * dotted string into four ints, then testOctet range-checks each one. create builds the object
 * from the checked octets, while isValid turns the exception into false. The private constructor
 * skips the checks, so every public way to get an instance either validates or copies one. equals,
 * hashCode and toString all work on the numeric octets.
 */
package com.zalsania.netproxy.core.devicemodel.types;

import org.apache.commons.lang3.Range;

public class IPv4Address {

	/**
	 * The range is inclusive, so 0 and 255 pass while 256 or -1 fail.
	 */
	private static Range<Integer> octetRange = Range.between(0, 255);
	
	int octet1;
	int octet2;
	int octet3;
	int octet4;
	
	public IPv4Address(IPv4Address ipv4Address)
	{
		this.octet1 = ipv4Address.octet1;
		this.octet2 = ipv4Address.octet2;
		this.octet3 = ipv4Address.octet3;
		this.octet4 = ipv4Address.octet4;
	
	}
	
	private IPv4Address(int octet1, int octet2, int octet3, int octet4)
	{
		this.octet1 = octet1;
		this.octet2 = octet2;
		this.octet3 = octet3;
		this.octet4 = octet4;
	}
	
	public static IPv4Address create(int octet1, int octet2, int octet3, int octet4) throws IllegalArgumentException
	{
		testOctet(octet1);
		testOctet(octet2);
		testOctet(octet3);
		testOctet(octet4);
		return new IPv4Address(octet1,octet2,octet3,octet4);
	}

	public static IPv4Address create(String address) throws IllegalArgumentException
	{
		int[] octets = getOctets(address);
        for (int octet : octets) {
            testOctet(octet);
        }
		return new IPv4Address(octets[0],octets[1],octets[2],octets[3]);

	}
	
	private static int[] getOctets(String ipAddress) throws IllegalArgumentException
	{
        int octets[] = new int[4];
        String exMessage = "The IPv4 Address string should be in format 123.123.123.123";
        String[] strOctets;
        // split drops trailing empty pieces, so "1.2.3." gives three parts and is rejected, while
        // "1..2.3" keeps four parts.
        strOctets = ipAddress.split("\\.");
        if(strOctets.length != 4)
        {
        	throw new IllegalArgumentException(exMessage);
        }
        for(int i=0; i<strOctets.length; i++)
        {
        	String octet = strOctets[i];
        	if(octet.length() == 0)
        	{
        		strOctets[i]="0";
        	}
        }

        try
        {
            octets[0] = Integer.parseInt(strOctets[0]);
            octets[1] = Integer.parseInt(strOctets[1]);
            octets[2] = Integer.parseInt(strOctets[2]);
            octets[3] = Integer.parseInt(strOctets[3]);
        }
        catch (NumberFormatException e)
        {
        	throw new IllegalArgumentException(exMessage);
        }
        return octets;
        
	}

	public static boolean isValid(int octet1, int octet2, int octet3, int octet4)
	{
		try
		{
			testOctet(octet1);
			testOctet(octet2);
			testOctet(octet3);
			testOctet(octet4);
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
		return true;
	}		
	
	public static boolean isValid(String address)
	{
		try
		{
			int[] octets = getOctets(address);
            for (int octet : octets) {
                testOctet(octet);
            }
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
		return true;
	}
	
	private static void testOctet(int octet) throws IllegalArgumentException
	{
		if(!octetRange.contains(octet))
		{
			throw new IllegalArgumentException("The range is "+octetRange.toString());
		}
	}
	
	@Override
	public String toString()
	{
		return String.format("%d.%d.%d.%d", octet1, octet2, octet3, octet4);
	}
	
	@Override
	public boolean equals(Object ip)
	{
		if(ip==null)
		{
			return false;
		}
		if(!(ip instanceof IPv4Address))
		{
			return false;
		}
		IPv4Address ipAddress = (IPv4Address) ip;
		if(ipAddress.octet1 == this.octet1
				&& ipAddress.octet2 == this.octet2
				&& ipAddress.octet3 == this.octet3
				&& ipAddress.octet4 == this.octet4)
		{
				return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int result = 21;
		result = 37 * result + this.octet1;
		result = 37 * result + this.octet2;
		result = 37 * result + this.octet3;
		result = 37 * result + this.octet4;
		return result;
	}
}
