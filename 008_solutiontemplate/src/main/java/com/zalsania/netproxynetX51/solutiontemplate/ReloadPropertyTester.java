/*
 * Reports "isProjectReloaded" as true exactly when the reload utility says no reload is needed;
 * any other property is false.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import org.eclipse.core.expressions.PropertyTester;

public class ReloadPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if(property.equals("isProjectReloaded")) {
			return !NetProxySolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload();
		}
		return false;
	}
	
}
