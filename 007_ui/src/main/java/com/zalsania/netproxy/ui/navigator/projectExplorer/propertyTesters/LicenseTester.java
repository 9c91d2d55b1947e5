/*
 * Answers the isBasic property by comparing the license service's basic flag with the expected
 * value, which defaults to true when the expression gives none.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;

import javax.inject.Inject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class LicenseTester extends PropertyTester 
{
	public static final String PROP_IS_BASIC = "isBasic";

	@Inject
	private ILicenseService licenseService;
	
	public LicenseTester() 
	{
		super();
		
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		if (property.equals(PROP_IS_BASIC))
		{
			if (expectedValue == null)
				expectedValue = true;
			
			// For example, a license value of 3 has the low bit set, so expected true returns true
			// and expected false returns false.
			if (isBasic() == (boolean)expectedValue)
				return true;
			else
				return false;
		}
		
		return false;
	}

	private boolean isBasic()
	{
		// With no license service injected, the edition is treated as basic.
		if (licenseService == null)
			return true;
		
		// the lowest license bit marks the basic edition
		if ((licenseService.getLicense() & 1) > 0)
			return true;
		
		return false;
	}
}
