/*
 * Property tester for expression-driven UI state: "hasProject" is true exactly when the injected
 * project manager returns a non-null project, and every other property name evaluates false.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class SimulationPropertyTester extends PropertyTester
	{

	@Inject
	INetProxyProjectManager projectManager;

	public SimulationPropertyTester()
		{
		// Injection in the constructor sets projectManager before any test call; receiver, args
		// and expectedValue are never consulted.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		}


	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
		{
			if (property.equals("hasProject"))
			{
				if (projectManager.getProject() != null)
					return true;
				else
					return false;
			}
		return false;
		}

	}
