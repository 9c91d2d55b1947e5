/*
 * Property tester for expressions that reports whether the active workbench page shows the
 * plug-in's own perspective or the online perspective, by comparing the active perspective's id.
 */
package com.zalsania.netproxy.ui.utils;

import com.zalsania.netproxy.ui.NetProxyPlugin;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class PerspectivePropertyTester extends PropertyTester {
    
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // A null anywhere in the window, page or perspective chain, as when no window is active,
        // ends in the NullPointerException handler and yields false. Unknown properties also yield
        // false.
        try {
        	if (property.equals("isNetProxyPerspective")) {
            	return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(NetProxyPlugin.getDefault().getPerspectiveId());
            } else if (property.equals("isNetProxyOnlinePerspective")) {
            	return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.zalsania.netproxy.ui.NetProxyOnlinePerspective");
            } else {
            	return false;
            }
        } catch (NullPointerException e) {
            return false;
        }
    }
}
