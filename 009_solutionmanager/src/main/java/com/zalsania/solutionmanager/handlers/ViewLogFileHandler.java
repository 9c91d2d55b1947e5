/*
 * Opens the workspace log file in the desktop's default application when the command runs. The
 * file is looked up as log.txt inside the .metadata folder under the instance location. When it is
 * missing, or the desktop cannot open it, a warning dialog shows its path.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.localization.LocalizationUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public class ViewLogFileHandler extends AbstractHandler {
    private static class ViewLogHandlerMessages extends NLS {
        public static String CANNOT_OPEN_LOG;
        public static String LOG_NOT_EXISTENT;
        public static String WARNING_TEXT;

        static {
            LocalizationUtil.initializeMessages(ViewLogHandlerMessages.class);
        }
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // A disabled handler does nothing and returns null.
        if (isEnabled()) {
            // The folder is the .metadata directory under the path part of the instance location
            // URL, joined with the platform file separator.
            File destMetadata = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator
                    + ".metadata");
            File logFile = new File(destMetadata, "log.txt");
            // A missing file skips the open attempt and goes straight to the not-existent warning.
            if (logFile.exists()) {
                try {
                    Desktop.getDesktop().open(logFile);
                } catch (IOException e) {
                    // The localized message serves as the format string and receives the log file
                    // path as its argument.
                    MessageDialog.openWarning(HandlerUtil.getActiveShell(event), ViewLogHandlerMessages.WARNING_TEXT,
                            String.format(ViewLogHandlerMessages.CANNOT_OPEN_LOG, logFile.getPath()));
                }
            } else {
                MessageDialog.openWarning(HandlerUtil.getActiveShell(event), ViewLogHandlerMessages.WARNING_TEXT,
                        String.format(ViewLogHandlerMessages.LOG_NOT_EXISTENT, logFile.getPath()));
            }
        }
        return null;
    }
}
