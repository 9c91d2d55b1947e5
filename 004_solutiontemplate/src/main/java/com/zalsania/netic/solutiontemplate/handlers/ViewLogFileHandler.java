/*
 * Opens the workspace log file, log.txt inside the .metadata folder of the instance location, with
 * the desktop's default application. If the file is missing or the desktop cannot open it, a
 * localized message with the file path is logged and shown in a warning dialog on the active
 * shell. The message texts come from a nested NLS class whose fields are filled from a bundle in
 * the localization package.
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

public class ViewLogFileHandler extends AbstractHandler 
{
    /**
     * On first load, NLS fills these fields from the bundle
     * com.zalsania.netic.solutiontemplate.localization.ViewLogHandlerMessages, named after this
     * class's simple name.
     */
    private static class ViewLogHandlerMessages extends NLS
    {
        public static String CANNOT_OPEN_LOG;
        public static String LOG_NOT_EXISTENT;
        public static String WARNING_TEXT;
        
        static 
        {
            LocalizationUtil.initializeMessages(ViewLogHandlerMessages.class);
        }
    }
    
    private Logger      logger = Logger.getLogger(this.getClass().getName());
        
    public ViewLogFileHandler() 
    {
        // Injection uses the context tied to this class's bundle.
        IEclipseContext context = DIUtils.getEclipseContextFromBundleContext(this.getClass());
        ContextInjectionFactory.inject(this, context);
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException 
    {
        // isEnabled comes from AbstractHandler; when it is false the command does nothing and
        // returns null.
        if (isEnabled())
        {
            // The path part of the instance location URL gets .metadata appended; a doubled
            // separator from a trailing slash is collapsed when the File is built.
            File destMetadata = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata");
            File logFile = new File(destMetadata, "log.txt");

            if (logFile.exists())
            {
                try 
                {
                    Desktop.getDesktop().open(logFile);
                } 
                catch (IOException e) 
                {
                    // An open failure is logged at SEVERE and a missing file at WARNING, but both
                    // show a warning dialog whose format takes the file path as its one argument.
                    logger.log(Level.SEVERE, String.format(ViewLogHandlerMessages.CANNOT_OPEN_LOG, logFile.getPath()), true);
                    MessageDialog.openWarning(HandlerUtil.getActiveShell(event), 
                                              ViewLogHandlerMessages.WARNING_TEXT,
                                              String.format(ViewLogHandlerMessages.CANNOT_OPEN_LOG, logFile.getPath()));
                }
            }
            else
            {
                logger.log(Level.WARNING, String.format(ViewLogHandlerMessages.LOG_NOT_EXISTENT, logFile.getPath()), true);
                MessageDialog.openWarning(HandlerUtil.getActiveShell(event), 
                                          ViewLogHandlerMessages.WARNING_TEXT,
                                          String.format(ViewLogHandlerMessages.LOG_NOT_EXISTENT, logFile.getPath()));
            }
        }

        return null;
    }
}
