/*
 * Opens the workspace .metadata folder, the folder ViewLogFileHandler reads log.txt from, in the
 * desktop's file browser when the command runs. The folder is found under the path part of the
 * instance location URL. If it is missing or not a directory, or the desktop cannot open it, a
 * warning dialog shows its path with a localized message.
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

public class ViewLogFolderHandler extends AbstractHandler {
    /**
     * Localized warning texts, filled in by LocalizationUtil when the class is first loaded.
     */
    private static class ViewLogFolderHandlerMessages extends NLS {
        public static String WARNING_TEXT;
        public static String LOG_DIR_NOT_EXISTENT;
        public static String CANNOT_OPEN_LOG_DIR;

        static {
            LocalizationUtil.initializeMessages(ViewLogFolderHandlerMessages.class);
        }
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // A disabled handler does nothing and returns null.
        if (isEnabled()) {
            File destMetadata = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator
                    + ".metadata");
            // Both checks are needed because exists() alone would also accept a plain file named
            // .metadata.
            if (destMetadata.exists() && destMetadata.isDirectory()) {
                try {
                    // Desktop.open passes the folder to the platform's default handler; an
                    // IOException from it becomes a warning dialog rather than a failed command.
                    Desktop.getDesktop().open(destMetadata);
                } catch (IOException e) {
                    MessageDialog.openWarning(HandlerUtil.getActiveShell(event),
                            ViewLogFolderHandlerMessages.WARNING_TEXT,
                            String.format(ViewLogFolderHandlerMessages.CANNOT_OPEN_LOG_DIR, destMetadata.getPath()));
                }
            } else {
                // The localized message serves as the format string and receives the folder path
                // as its argument.
                MessageDialog.openWarning(HandlerUtil.getActiveShell(event),
                        ViewLogFolderHandlerMessages.WARNING_TEXT,
                        String.format(ViewLogFolderHandlerMessages.LOG_DIR_NOT_EXISTENT, destMetadata.getPath()));
            }
        }
        return null;
    }

}
