/*
 * Contributes the solution-template entries to the welcome page: one link opens the new-solution
 * wizard, one loads an existing solution file, and four build example solutions through
 * NetIcSolutionExampleCreator. The project managers and license service are injected from the
 * bundle's Eclipse context in the constructor, and the example links pass the two managers on when
 * run. Each link closes the intro page only after its action succeeds, so a cancelled wizard, a
 * declined confirmation or a failed load leaves the welcome page open.
 */
package com.zalsania.netic.solutiontemplate.welcomescreen;

import com.zalsania.common.util.dialogFactory.NativeDialogFactory;
import com.zalsania.netic.solutiontemplate.wizards.NetIcSolutionWizard;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.shared.utils.ZalsaniaWizardDialog;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.welcomepage.IIntroLink;
import com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.wb.swt.ResourceManager;

/**
 * NetIcWelcomePageAddition
 * 
 * Defines and implements all necessary method to add example solution links and open/new solution link to the welcome 
 * screen.
 * 
 * @see IWelcomePageAddition
 */
public class NetIcWelcomePageAddition implements IWelcomePageAddition {

	/**
	 * Filled by the explicit injection in the constructor; the example links hand the two project
	 * managers to NetIcSolutionExampleCreator.
	 */
	@Inject
	INetProxyProjectManager netProxyProjectManager;
	@Inject
	IWebBuilderProjectManager webProjectManager;
	@Inject
	ILicenseService licenseService;
	
	public NetIcWelcomePageAddition() {
		// Fills the @Inject fields from the Eclipse context of this class's bundle. Without this
		// call the managers stay null, and the example links would pass null on.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}	
	
	/**
	 * Closes the intro (welcome) page 
	 */
	private void closeIntroPage() {
		IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();		
		IIntroPart intro = introManager.getIntro();	
		// Closes whichever intro part is currently shown, which is how each link leaves the
		// welcome screen after a success.
		introManager.closeIntro(intro);
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getNewProjectLinks()
	 */
	@Override
	public List<IIntroLink> getNewProjectLinks() {
		List<IIntroLink> newProjectLinks = new ArrayList<IIntroLink>();
		
		newProjectLinks.add(new IIntroLink()  {
			
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_SOLUTION;
			}
			
			@Override
			public void execute() {
				NetIcSolutionWizard netIcSolutionWizard = new NetIcSolutionWizard();
				ZalsaniaWizardDialog dialog = new ZalsaniaWizardDialog(Display.getCurrent().getActiveShell(), netIcSolutionWizard);
				
				int res = dialog.open();
				
				// Only a finished wizard closes the welcome page; cancelling leaves it in place.
				if(res == WizardDialog.OK) {
					closeIntroPage();
				}
			}
			
			@Override
			public Image getImage() {
				// Every link on the page uses this same icon from the plug-in.
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
			
		});		
		
		return newProjectLinks;
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getOpenProjectLinks()
	 */
	@Override
	public List<IIntroLink> getOpenProjectLinks() {
		List<IIntroLink> openProjectLinks = new ArrayList<IIntroLink>();
		
		openProjectLinks.add(new IIntroLink()  {
			
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.OPEN_EXISTING_PROJECT;
			}
			
			@Override
			public void execute() {
				// The single filter pattern lists both the solution file and the Eclipse project
				// file, separated by a semicolon. A null path means the dialog was cancelled.
				String filePath = NativeDialogFactory.fileSelectionDialog(Display.getDefault().getActiveShell(), "Open", SWT.OPEN, new String [] {"*.solproject;.project"}, new String [] {"netX Studio solution/Eclipse project"});
				
				if(filePath == null) {
					return;
				}
				
				// Announces an ignoreChanges property change from false to true to the project
				// manager's listeners before the solution is loaded.
				SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
				File file = new File(filePath);			
					try {
						SolutionManagerPlugin.getDefault().getProjectManager().loadSolution(file);
						closeIntroPage();
					} catch (CoreException e1) {
						// On a load failure the user sees the exception message and the error is
						// logged, while the intro page stays open.
						MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), "Error loading solution" , null, e1.getMessage(), MessageDialog.ERROR, new String[] {"OK"}, 0);
						messageBox.open();
						Logger.getLogger(getClass().getName()).log(Level.SEVERE, e1.getMessage(), e1);
					}
			}
			
			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
			
		});		
		
		return openProjectLinks;
	}		

	/* (non-Javadoc)
	 * @see com.zalsania.solutionmanager.welcomepage.IWelcomePageAddition#getExampleLinks()
	 */
	@Override
	public List<IIntroLink> getExampleLinks() {
		List<IIntroLink> newExampleLinks = new ArrayList<IIntroLink>();	
		
		newExampleLinks.add(new IIntroLink()  {
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_ETHERNET;
			}
			
			@Override
			public void execute() {
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE , null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String [] {"Yes", "No"}, 0);
				int res = messageBox.open();
				// Yes is button index 0, so No or any other way of closing the dialog returns
				// without creating anything.
				if(res != 0) return;
				// Plain EtherNet/IP example with only the four IO objects; web server, OPC UA and
				// MQTT are left out.
				ISolutionProject project = NetIcSolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.ETHERNET_IP, false, false, false);
				// A null result leaves the welcome page open.
				if(project != null) {
					closeIntroPage();
				}
			}
			
			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});
		
		newExampleLinks.add(new IIntroLink()  {
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_ETHERNET_WEB_MQTT_OPCUA;
			}
			
			@Override
			public void execute() {
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE , null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String [] {"Yes", "No"}, 0);
				int res = messageBox.open();
				if(res != 0) return;
				// Same as the first example but with all three optional objects, so the device
				// model enables web server, OPC UA and MQTT.
				ISolutionProject project = NetIcSolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.ETHERNET_IP, true, true, true);
				if(project != null) {
					closeIntroPage();
				}
			}
			
			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});
		
		newExampleLinks.add(new IIntroLink()  {
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_PROFINET;
			}
			
			@Override
			public void execute() {
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE , null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String [] {"Yes", "No"}, 0);
				int res = messageBox.open();
				if(res != 0) return;
				// PROFINET IO counterpart of the plain EtherNet/IP example.
				ISolutionProject project = NetIcSolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.PROFINET_IO, false, false, false);
				if(project != null) {
					closeIntroPage();
				}
			}
			
			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});

		newExampleLinks.add(new IIntroLink()  {
			@Override
			public String getText() {
				return NetXStudioIntroPageMessages.NEW_EXAMPLE_PROFINET_WEB_MQTT_OPCUA;
			}
			
			@Override
			public void execute() {
				MessageDialog messageBox = new MessageDialog(Display.getCurrent().getActiveShell(), NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_TITLE , null, NetXStudioIntroPageMessages.CREATE_EXAMPLE_SOLUTION_MESSAGE, MessageDialog.QUESTION, new String [] {"Yes", "No"}, 0);
				int res = messageBox.open();
				if(res != 0) return;
				// PROFINET IO with web server, OPC UA and MQTT enabled.
				ISolutionProject project = NetIcSolutionExampleCreator.create(netProxyProjectManager, webProjectManager, FieldbusProtocol.PROFINET_IO, true, true, true);
				if(project != null) {
					closeIntroPage();
				}
			}
			
			@Override
			public Image getImage() {
				return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netxstudio_solution.gif");
			}
		});
		
		return newExampleLinks;
	}		
}
