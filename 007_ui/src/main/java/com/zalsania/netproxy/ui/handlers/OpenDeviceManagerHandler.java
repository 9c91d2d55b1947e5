package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.ui.dialogs.ConnectedDevicesDialog;

import javax.inject.Named;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for opening the ConnectedDevicesDialog
 */
public class OpenDeviceManagerHandler
{
    /**
     * Opens the connected devices dialog.
     * 
     * @param shell
     *            Active shell
     * @throws ExecutionException
     *             When opening the device manager fails
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
    Shell shell)
        throws ExecutionException
    {
        // Settings come from the DriverSettings instance, not from injection.
        IDriverSettings driverSettings = DriverSettings.getInstance();
        ConnectedDevicesDialog dialog = new ConnectedDevicesDialog(shell, driverSettings);
        dialog.open();
    }
}
