/*
 * Creates an EtherNet/IP example solution project through NetIcSolutionExampleCreator with all
 * three extra flags false, then closes the welcome intro once a project exists. The two project
 * managers it passes are injected in the constructor, before execute can run.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.welcomescreen.NetIcSolutionExampleCreator;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import javax.inject.Inject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class ExampleEipProjectHandler extends AbstractHandler {

	@Inject
	INetProxyProjectManager projectManager;

	@Inject
	IWebBuilderProjectManager webBuilderProjectManager;

	public ExampleEipProjectHandler() {
		super();

		// Fills both @Inject fields from the context found for this class's bundle; execute relies
		// on them being set.
		IEclipseContext context = DIUtils.getEclipseContextFromBundleContext(getClass());
		ContextInjectionFactory.inject(this, context);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISolutionProject project = NetIcSolutionExampleCreator.create(projectManager, webBuilderProjectManager, FieldbusProtocol.ETHERNET_IP, false, false, false);
		// A null project means no example was created, so the intro is left open.
		if(project != null) {
			IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
			IIntroPart intro = introManager.getIntro();
			introManager.closeIntro(intro);
		}
		return null;
	}
}
