package com.zalsania.netproxy.ui.handlers;

import javax.inject.Named;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the launch configuration dialog of the Net-Proxy launch group.
 */
public class NetProxyOnlineConfigurationsHandler
{
    /**
     * Executes the handler on menu click
     * 
     * @param shell
     *            the shell
     * @return null
     * @throws ExecutionException
     *             If an error occurs during execution
     */
    @Execute
    public Object execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
        throws ExecutionException
    {
        String fIdentifier = "com.zalsania.netproxy.ui.launch.netProxyLaunchGroup"; //$NON-NLS-1$
        IStructuredSelection configSelection = null;
        // The identifier must match the registered launch group; an unknown group leaves
        // lastConfig null.
        ILaunchConfiguration lastConfig = DebugUITools.getLastLaunch(fIdentifier);
        // Preselect the last launched configuration of this group, or open with an empty selection
        // when nothing has been launched yet.
        if (lastConfig == null)
        {
            configSelection = new StructuredSelection();
        }
        else
        {
            configSelection = new StructuredSelection(lastConfig);
        }

        DebugUITools.openLaunchConfigurationDialogOnGroup(shell, configSelection, fIdentifier);

        return null;
    }
}
