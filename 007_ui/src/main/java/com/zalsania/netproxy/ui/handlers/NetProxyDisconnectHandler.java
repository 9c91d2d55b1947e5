/*
 * Disconnects from the online session. If the injected online manager reports being online, its
 * session is stopped, and any NetProxyException is logged rather than rethrown. A UI job is then
 * scheduled that stops the online view manager's monitor on the UI thread.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.ui.progress.UIJob;

/**
 * Handles the "Disconnect" command.
 */
public class NetProxyDisconnectHandler
{
    /**
     * Stops the online session and the online monitor.
     * 
     * @param onlineManager
     *            the online manager
     * @return null
     */
    @Execute
    public Object execute(IOnlineManager onlineManager)
    {
        try
        {
            if (onlineManager.isOnline())
            {
                onlineManager.stopOnlineSession();
            }
        }
        catch (NetProxyException e)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }

        // stop online monitor
        UIJob aJob = new UIJob("Stopping Online")
        {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                NetProxyPlugin.getOnlineViewManager().stopOnlineMonitor();
                return Status.OK_STATUS;
            }
        };
        // The monitor job is scheduled even when no session was active or stopping it failed, so
        // the monitor is stopped in every case.
        aJob.schedule();

        return null;
    }
}
