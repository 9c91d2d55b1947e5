package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.netProxySearch.NetProxySearch;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler to show the NetProxySearchDialog which allows searching for text occurrences in the current project.
 */
public class NetProxySearchHandler
{
    /**
     * Shows the Net-Proxy search dialog.
     * 
     * @param shell
     *            - (Injected) Shell
     * @param projMngr
     *            - (Injected) ProjectManager which contains all information about the current project
     * @throws InterruptedException
     *             if this operation is canceled
     * @throws InvocationTargetException
     *             if an exception is thrown during execution
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
    Shell shell, INetProxyProjectManager projMngr)
        throws InvocationTargetException, InterruptedException
    {
        // A new dialog is built on each invocation from the injected shell and project manager, so
        // it always works on the current project.
        NetProxySearch search = new NetProxySearch(shell, projMngr);
        search.open();
    }
}
