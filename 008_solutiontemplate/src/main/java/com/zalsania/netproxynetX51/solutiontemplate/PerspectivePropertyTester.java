/*
 * Answers two expression properties by comparing the active perspective's id with the plugin's
 * configured perspective id or with a fixed online-perspective id. Any other property yields
 * false.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.netproxy.ui.NetProxyPlugin;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class PerspectivePropertyTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		try {
			if(property.equals("isNetProxyPerspective")) {
				return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(NetProxyPlugin.getDefault().getPerspectiveId());
			} else if(property.equals("isNetProxyOnlinePerspective")) {
				return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.zalsania.netproxy.ui.NetProxyOnlinePerspective");
			}
		} catch (NullPointerException e) {
			return false;
		}
		
		return false;
	}

}
