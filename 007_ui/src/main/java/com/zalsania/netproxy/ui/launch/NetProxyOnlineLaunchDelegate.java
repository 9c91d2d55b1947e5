/*
 * Starts a connection for a launch configuration. It reads the project name that GeneralLaunchTab
 * stored, compares it with the name of the netPROXY project the project manager has open, and
 * throws a CoreException if none is open or the names differ. Otherwise it runs the Connect
 * command through the workbench handler service on the UI thread and rethrows any command failure
 * to the launch framework as a CoreException.
 */
package com.zalsania.netproxy.ui.launch;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.dialogs.UiMessages;

import org.eclipse.core.commands.common.CommandException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Launches an online configuration of the launch group that NetProxyOnlineConfigurationsHandler
 * opens: for the project named in the configuration, which must be the open netPROXY project, it
 * runs the Connect command as the menu does.
 */
public class NetProxyOnlineLaunchDelegate implements ILaunchConfigurationDelegate {

	/**
	 * Attribute key shared with GeneralLaunchTab, which writes the project name under it.
	 */
	public static final String ATTR_PROJECT = "com.zalsania.netproxy.ui.launch.project"; //$NON-NLS-1$

	private static final String CONNECT_COMMAND = "com.zalsania.netproxy.ui.commands.connect"; //$NON-NLS-1$

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// A configuration without the attribute gives an empty name, which can never equal a
		// workspace project name and so fails the check below.
		String projectName = configuration.getAttribute(ATTR_PROJECT, ""); //$NON-NLS-1$
		INetProxyProject project = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
				.get(INetProxyProjectManager.class).getProject();
		if (project == null || !project.getWorkspaceProject().getName().equals(projectName)) {
			throw new CoreException(Status.error(UiMessages.GENERAL_LAUNCH_TAB_MESSAGE));
		}
		// One-element array lets the lambda hand a failure out; syncExec waits until the runnable
		// has finished, so failure[0] is set before it is read.
		CoreException[] failure = new CoreException[1];
		Display.getDefault().syncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CONNECT_COMMAND, null);
			} catch (CommandException e) {
				// CommandException is checked and cannot leave the Runnable, so it is wrapped here
				// and rethrown after syncExec returns.
				failure[0] = new CoreException(Status.error(e.getMessage(), e));
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
