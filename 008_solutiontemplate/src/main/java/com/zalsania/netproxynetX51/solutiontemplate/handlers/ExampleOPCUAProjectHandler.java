/*
 * Builds an example solution with only the OPC UA client enabled and FieldbusProtocol.NONE, using
 * project managers injected from the bundle's Eclipse context. When the creator returns a project,
 * the welcome (intro) screen is closed. A null result leaves that screen open. Apart from its
 * client flags, the code matches the MQTT example handler.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxynetX51.solutiontemplate.welcomescreen.NetProxySolutionExampleCreator;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import javax.inject.Inject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

/**
 * Handler to create the OPC UA example project.
 *
 */
public class ExampleOPCUAProjectHandler extends AbstractHandler {

	/** Instance of the PROXY project manager. */
	@Inject
	INetProxyProjectManager projectManager;

	/** Instance of the web builder project manager. */
	@Inject
	IWebBuilderProjectManager webBuilderProjectManager;
	
	/** Constructor. */
	public ExampleOPCUAProjectHandler() {
		super();
		// The injection runs in the constructor, so both @Inject fields are set before execute
		// hands them to the creator.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		boolean opcuaClient = true;
		boolean mqttClient = false;
		boolean modbusTcpClient = false;
		// Only opcuaClient is true here; the MQTT and Modbus TCP flags are false.
		ISolutionProject solutionProject = NetProxySolutionExampleCreator.create(projectManager, webBuilderProjectManager, FieldbusProtocol.NONE, opcuaClient, mqttClient, modbusTcpClient);

		// Close the welcome screen
		if (solutionProject != null) {
			// Skipped on a null result, so the welcome screen closes only after a project exists.
			IIntroManager introMgr = PlatformUI.getWorkbench().getIntroManager();
			IIntroPart introPart = introMgr.getIntro();
			introMgr.closeIntro(introPart);
		}
		
		return null;
	}
}
