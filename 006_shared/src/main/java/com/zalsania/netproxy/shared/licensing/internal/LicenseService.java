package com.zalsania.netproxy.shared.licensing.internal;

import com.zalsania.netproxy.shared.licensing.ILicenseService;

/**
 * Contains the internal implementation of the licence service.
 *
 */
public class LicenseService implements ILicenseService
{
	/**
	 * Key for the licensing key.
	 */
	private final static String KEY = "com.zalsania.netic.license.basic"; //$NON-NLS-1$
	
	/**
	 * Key for adding a string extensions with .product file appendix.
	 */
	private final static String ABOUT_TEXT_KEY = "com.zalsania.netic.license.product.appendix"; //$NON-NLS-1$
	/**
	 * Constant for basic licensing string.
	 */
	private final static String ABOUT_TEXT_BASIC = "(netPROXY Basic)"; //$NON-NLS-1$
	/**
	 * Constant for engineering licensing string. 
	 */
	private final static String ABOUT_TEXT_ENGENEERING = "(netPROXY Engineering)"; //$NON-NLS-1$	
	
		
	/**
	 * Contains the current licence.
	 */
	private int licence = 0;
	
	
	/**
	 * Construction of object.
	 */
	public LicenseService()
	{
		
		// An unset property counts as "true", so the basic license applies unless the property
		// holds some other value.
		String value = System.getProperty(KEY, "true"); //$NON-NLS-1$
		
		if(value.equalsIgnoreCase("true")) //$NON-NLS-1$
		{
			licence |= IS_BASIC;
		}
		
		// Publishes the product label as a system property. Any license without the IS_BASIC bit
		// is labelled Engineering.
		System.setProperty(ABOUT_TEXT_KEY, ((licence&IS_BASIC) == IS_BASIC ? ABOUT_TEXT_BASIC : ABOUT_TEXT_ENGENEERING));		
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLicense()
	{
		return licence;
	}
}
