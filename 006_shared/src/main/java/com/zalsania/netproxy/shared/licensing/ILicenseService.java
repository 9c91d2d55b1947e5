package com.zalsania.netproxy.shared.licensing;

/**
 * Licenses are bit flags, so callers test IS_BASIC with a bitwise AND.
 */
public interface ILicenseService
{
	/**
	 * Basic license.
	 */
	public static final int IS_BASIC = 1;
	

	/**
	 * 
	 * @return Return the current license.
	 */
	public int getLicense();	
}
