/*
 * Answers the isEditable property for object instance tree elements by asking the element's
 * instance whether it is editable.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;

import org.eclipse.core.expressions.PropertyTester;

public class InstanceElementPropertyTester extends PropertyTester 
{
	public static final String PROP_IS_EDITABLE = "isEditable";
	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		// Non-instance receivers and unknown properties yield false; expectedValue is not
		// consulted, so the result is the editable flag itself.
		if (!(receiver instanceof ObjectInstanceTreeElement))
			return false;
		
		ObjectInstanceTreeElement instanceElem = (ObjectInstanceTreeElement) receiver;

		if (property.equals(PROP_IS_EDITABLE)) {
			return isEditable(instanceElem);
		}
		
		return false;
	}
	
	private boolean isEditable(ObjectInstanceTreeElement instanceElem)
	{
		return instanceElem.getInstance().isEditable();
	}
}
