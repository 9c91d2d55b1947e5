/*
 * Answers isProjectReloaded as the inverse of the plugin's need-reload state; any other property
 * yields false.
 */
package com.zalsania.netic.solutiontemplate;

import org.eclipse.core.expressions.PropertyTester;

public class ReloadPropertyTester extends PropertyTester{

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (property.equals("isProjectReloaded")) {
			return !NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload();
		}
		
		return false;
	}
	
}
