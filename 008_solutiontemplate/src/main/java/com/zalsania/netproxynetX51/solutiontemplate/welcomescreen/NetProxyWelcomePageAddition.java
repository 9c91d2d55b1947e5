package com.zalsania.netproxynetX51.solutiontemplate.welcomescreen;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.shared.utils.ZalsaniaWizardDialog;
import com.zalsania.netproxynetX51.solutiontemplate.wizards.NetProxySolutionWizard;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.welcomepage.IIntroLink;
import com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.wb.swt.ResourceManager;

public class NetProxyWelcomePageAddition implements IWelcomePageAddition {

	/**
	 * These fields are filled by the explicit injection in the constructor, so they are only set
	 * once construction has finished.
	 */
	@Inject
	INetProxyProjectManager netProxyProjectManager;
	@Inject
	IWebBuilderProjectManager webProjectManager;
	@Inject
	ILicenseService licenseService;

	/**
	 * Constructor
	 */
	public NetProxyWelcomePageAddition() {
		// Injects @Inject fields from the Eclipse context found for this class's bundle. The
		// example links pass the project managers from here straight to the example creator.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getNewProjectLinks()
	 */
	@Override
	public List<IIntroLink> getNewProjectLinks() {
		// create the list of new project links to be added to the welcome page
		List<IIntroLink> newProjectLinks = new ArrayList<IIntroLink>();
		// generic new project
		newProjectLinks.add(new IIntroLink() {

			@Override
			public void execute() {
				// create and start the solution wizard
				NetProxySolutionWizard netIcSolutionWizard = new NetProxySolutionWizard();
				// Display.getCurrent() is null off the SWT UI thread, so execute must run on the
				// UI thread.
				ZalsaniaWizardDialog dialog = new ZalsaniaWizardDialog(Display.getCurrent().getActiveShell(), netIcSolutionWizard);

				// The intro page closes only when the wizard finishes with OK; a cancelled wizard
				// leaves it open.
				if (dialog.open() == ZalsaniaWizardDialog.OK)
					closeIntroPage();
			}

			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_SOLUTION;
			}

			@Override
			public Image getImage() {
				// The plugin id and icon path must match this bundle and its icon file; all links
				// use the same image.
				return ResourceManager.getPluginImage("com.zalsania.netproxynetX51.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});
		return newProjectLinks;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getExampleLinks()
	 */
	@Override
	public List<IIntroLink> getExampleLinks() {
		List<IIntroLink> newExampleLinks = new ArrayList<IIntroLink>();
		// MQTT example
		newExampleLinks.add(new IIntroLink() {

			@Override
			public void execute() {

				// ask user to really create it
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE, null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
				// open() returns the index of the pressed button, and 0 is "Yes". Any other
				// result, including closing the dialog, aborts.
				if (messageBox.open() != 0) {
					return;
				}
				// create the MQTT example solution
				ISolutionProject exampleProject = NetProxySolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.NONE, false, true, false);

				// The flags passed above are withOPCUA, withMQTT, withWebServer, so this builds an
				// MQTT-only example with no fieldbus protocol. The intro closes only when a
				// solution came back.
				if (exampleProject != null) {
					// once the new project has successfully been created close the intro page
					IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
					IIntroPart intro = introManager.getIntro();
					introManager.closeIntro(intro);
				}
			}

			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_MQTT;
			}

			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netproxynetX51.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});

		// opc ua example
		newExampleLinks.add(new IIntroLink() {

			@Override
			public void execute() {

				// ask user to really create it
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE, null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
				// Only the "Yes" button (index 0) goes on.
				if (messageBox.open() != 0) {
					return;
				}
				// create the OPC UA example solution
				ISolutionProject exampleProject = NetProxySolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.NONE, true, false, false);

				// Flags true, false, false make an OPC UA-only example with no fieldbus protocol.
				// The intro closes only on a non-null result.
				if (exampleProject != null) {
					// once the new project has successfully been created close the intro page
					IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
					IIntroPart intro = introManager.getIntro();
					introManager.closeIntro(intro);
				}
			}

			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_OPCUA;
			}

			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netproxynetX51.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});

		return newExampleLinks;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getOpenProjectLinks()
	 */
	@Override
	public List<IIntroLink> getOpenProjectLinks() {
		// no open project links added
		return null;
	}

	/**
	 * Ensures closing the intro page if a new project was created successfully.
	 */
	private void closeIntroPage() {
		// get the intro manager
		IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
		// get current intro page
		IIntroPart intro = introManager.getIntro();
		// close the open intro page
		introManager.closeIntro(intro);
	}

}
