/*
 * Answers the isStandard property for project tree categories: a category counts as standard when
 * it or any ancestor category is a StandardCategoryTreeElement.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.StandardCategoryTreeElement;

import org.eclipse.core.expressions.PropertyTester;

public class CategoryTreeElementPropertyTester extends PropertyTester 
{
	public static final String IS_STANDARD = "isStandard";
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{	
		if (property.equals(IS_STANDARD)) {
			return testIsStandard(receiver, args, expectedValue);
		}
		
		return false;
	}

	private boolean testIsStandard(Object receiver, Object[] args, Object expectedValue) 
	{
		// A receiver that is not a category yields false for either expected value.
		if (!(receiver instanceof CategoryTreeElement)) {
			return false;
		}
		
		CategoryTreeElement cat = (CategoryTreeElement) receiver;
		// Walks up parents while they are categories; the result is whether standard-ness equals
		// expectedValue, so a non-standard category tested with false yields true.
		while (cat != null) {
			if (cat instanceof StandardCategoryTreeElement) {
				return (boolean)expectedValue;
			} else if (cat.getParent() instanceof CategoryTreeElement) {
				cat = (CategoryTreeElement) cat.getParent();
			} else {
				break;
			}
		}
		
		if ((boolean)expectedValue == true) {
			return false;
		}
		
		return true;
	}
}
