/*
 * Answers the isStandard property for object definition tree elements by comparing the element's
 * standard flag with the expected value.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import org.eclipse.core.expressions.PropertyTester;

public class ObjectDefinitionStandardPropertyTester extends PropertyTester 
{
	public static final String IS_STANDARD = "isStandard";
	/**
	 * Any receiver that is not an object definition element counts as non-standard, so it matches
	 * an expected value of false.
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		// Check for correct property
		if (!property.equals(IS_STANDARD))
			return false;
		
		// Standard objects have 'isStandard' set to true
		boolean standard = (receiver instanceof ObjectDefinitionTreeElement) && ((ObjectDefinitionTreeElement)receiver).isStandard();
		
		// Compare with expected result
		if (standard == (boolean) expectedValue)
			return true;
		
		return false;
		
	}
}
