/*
 * Opens the workspace's .metadata folder under the instance location in the desktop's file
 * browser. It does so only when that path exists and is a directory. Otherwise, or when the
 * desktop fails to open it, a localized message with the folder path is logged and shown in a
 * warning dialog on the active shell. The texts come from a nested NLS class loaded from a bundle
 * in the localization package.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public class ViewLogFolderHandler extends AbstractHandler 
{
    /**
     * On first load, NLS fills these fields from the bundle
     * com.zalsania.netic.solutiontemplate.localization.ViewLogFolderHandlerMessages, named after
     * this class's simple name.
     */
    private static class ViewLogFolderHandlerMessages extends NLS
    {
        public static String CANNOT_OPEN_LOG_DIR;
        public static String LOG_DIR_NOT_EXISTENT;
        public static String WARNING_TEXT;
        
        static 
        {
            LocalizationUtil.initializeMessages(ViewLogFolderHandlerMessages.class);
        }
    }
    
    private Logger      logger = Logger.getLogger(this.getClass().getName());
        
    public ViewLogFolderHandler() 
    {
        // Injection uses the context tied to this class's bundle.
        IEclipseContext context = DIUtils.getEclipseContextFromBundleContext(this.getClass());
        ContextInjectionFactory.inject(this, context);
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException 
    {
        // When the handler is disabled nothing is opened and null is returned.
        if (isEnabled())
        {
            File destMetadata = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata");

            // A plain file named .metadata fails the isDirectory check and is reported as missing,
            // like an absent path.
            if (destMetadata.exists() && destMetadata.isDirectory())
            {
                try 
                {
                    Desktop.getDesktop().open(destMetadata);
                } 
                catch (IOException e) 
                {
                    // An open failure is logged at SEVERE, while a missing folder is logged at
                    // WARNING; both show the same kind of warning dialog with the folder path.
                    logger.log(Level.SEVERE, String.format(ViewLogFolderHandlerMessages.CANNOT_OPEN_LOG_DIR, destMetadata.getPath()), true);
                    MessageDialog.openWarning(HandlerUtil.getActiveShell(event), 
                                              ViewLogFolderHandlerMessages.WARNING_TEXT,
                                              String.format(ViewLogFolderHandlerMessages.CANNOT_OPEN_LOG_DIR, destMetadata.getPath()));
                }
            }
            else
            {
                logger.log(Level.WARNING, String.format(ViewLogFolderHandlerMessages.LOG_DIR_NOT_EXISTENT, destMetadata.getPath()), true);
                MessageDialog.openWarning(HandlerUtil.getActiveShell(event), 
                                          ViewLogFolderHandlerMessages.WARNING_TEXT,
                                          String.format(ViewLogFolderHandlerMessages.LOG_DIR_NOT_EXISTENT, destMetadata.getPath()));
            }
        }

        return null;
    }
}
