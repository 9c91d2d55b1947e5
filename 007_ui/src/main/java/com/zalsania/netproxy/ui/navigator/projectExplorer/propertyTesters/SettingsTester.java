/*
 * Answers the show property from a boolean settings entry whose key is the first expression
 * argument.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters;

import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class SettingsTester extends PropertyTester 
{
	public static final String SHOW = "show";
	
	@Inject
	private IProperties settingsProperties;
	
	public SettingsTester() 
	{
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		// Defaults to true for any other property, for an empty argument list, and for a key whose
		// value is not a Boolean, null included; expectedValue is never read.
		if (property.equals(SHOW) && args.length != 0)
		{
			Object obj = settingsProperties.getProperty((String)args[0]);
			
			if (obj instanceof Boolean)
				return (boolean)obj;
			else
				return true;
		}
		
		return true;
	}
}
