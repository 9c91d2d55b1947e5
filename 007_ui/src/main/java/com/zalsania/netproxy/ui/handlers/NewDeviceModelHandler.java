/*
 * Lets the user add a device model through AddDeviceModelDialog. When the selection is a
 * communicating-model node, it then expands the new model's node in the Project Explorer. The
 * protocols offered come from the "SupportedFieldbusProtocols" property when it holds a
 * FieldbusProtocol array, and from a default pair otherwise. After the dialog closes with OK and
 * reports an added model, the children of the selected node are searched for the
 * ProtocolRootTreeElement whose device model is that same instance.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.dialogs.addDeviceModel.AddDeviceModelDialog;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * Handles which command(toolbar or menu) has been invoked, and executes the appropriate method call
 */
public class NewDeviceModelHandler
{
    /**
     * Executed on menu click
     * 
     * @param projectManager
     *            the project manager
     * @param props
     *            the props
     * @param shell
     *            the shell
     * @param selection
     *            the selection
     * @throws InvocationTargetException
     *             An error occurred
     * @throws InterruptedException
     *             the user canceled the operation
     */
    @Execute
    public void execute(INetProxyProjectManager projectManager, IProperties props,
        @Named(IServiceConstants.ACTIVE_SHELL)
        Shell shell,
        @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
        throws InvocationTargetException, InterruptedException
    {
        INetProxyProject project = projectManager.getProject();
        FieldbusProtocol supportedProtocols[] = null;
        Object supportedProtocolsObject = props.getProperty("SupportedFieldbusProtocols"); //$NON-NLS-1$
        // The instanceof test alone already rejects null. A missing property or any other value
        // type falls back to the default of ETHERNET_IP and PROFINET_IO.
        if ((supportedProtocolsObject != null) && (supportedProtocolsObject instanceof FieldbusProtocol[]))
        {
            supportedProtocols = (FieldbusProtocol[]) supportedProtocolsObject;
        }
        else
        {
            supportedProtocols =
                new FieldbusProtocol[] { FieldbusProtocol.ETHERNET_IP, FieldbusProtocol.PROFINET_IO };
        }
        AddDeviceModelDialog addDevideModelDialog =
            new AddDeviceModelDialog(shell, project, projectManager.getProject().getDeviceModelManager(),
                supportedProtocols);
        // Cancelling, or confirming without an added model, returns without touching the explorer.
        if (addDevideModelDialog.open() != Window.OK)
        {
            return;
        }
        if (addDevideModelDialog.getAddedDeviceModel() == null)
        {
            return;
        }

        if (selection.getFirstElement() instanceof CommunicatingModelTreeElement)
        {
            CommunicatingModelTreeElement deviceModelRoot =
                (CommunicatingModelTreeElement) selection.getFirstElement();

            // Matching uses reference equality, so only the exact instance returned by the dialog
            // is expanded. If the tree has no child for it yet, nothing is expanded.
            for (ProjectTreeElement treeElement : deviceModelRoot.getChildren())
            {
                if ((treeElement instanceof ProtocolRootTreeElement)
                    && (((ProtocolRootTreeElement) treeElement).getDeviceModel() == addDevideModelDialog
                        .getAddedDeviceModel()))
                {
                    // after successful creation the new device model treeElement must exist
                    // only then we expand
                    IViewPart part =
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .findView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
                    // The view with this id must be open in the active page, because the result is
                    // cast and used directly.
                    ProjectExplorer projectExplorer = (ProjectExplorer) part;
                    // The selected root is expanded first so its children are visible. Then
                    // expandToLevel with -1 (ALL_LEVELS in JFace) opens the new model's whole
                    // subtree.
                    projectExplorer.getCommonViewer().setExpandedState(selection.getFirstElement(), true);
                    projectExplorer.getCommonViewer().expandToLevel(treeElement, -1);

                }
            }
        }
    }

}
