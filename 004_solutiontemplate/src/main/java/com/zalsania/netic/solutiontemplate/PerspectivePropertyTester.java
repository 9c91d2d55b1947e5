package com.zalsania.netic.solutiontemplate;

import com.zalsania.netproxy.ui.NetProxyPlugin;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

/**
 * A class property tester for all perspectives.
 * The PropertyTester defines selection properties for the page visibilities in dependence of
 * the current active perspective.
 */
public class PerspectivePropertyTester extends PropertyTester {
	/**
	 * The constructor.
	 */
	public PerspectivePropertyTester() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,
	 * java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		// Any null along the chain (no active window, page or perspective) ends in the catch, and
		// the result is false.
		try {
			/* Check whether the active perspective is the NetProxy perspective */
			if (property.equals("isNetProxyPerspective")) {
				return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(NetProxyPlugin.getDefault().getPerspectiveId());
			}
			/* Check whether the active perspective is the NetProxy online perspective */
			else if (property.equals("isNetProxyOnlinePerspective")) {
				// The online perspective is matched by a literal id, while the plain NetProxy
				// perspective uses the id the plugin reports.
				return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.zalsania.netproxy.ui.NetProxyOnlinePerspective");
			}
		}
		catch (final NullPointerException e) {
			return false;
		}

		// Unknown property names always give false.
		return false;
	}
}
