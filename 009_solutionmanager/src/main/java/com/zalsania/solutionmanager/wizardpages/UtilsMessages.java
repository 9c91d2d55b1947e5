/*
 * Holds the wizard's localized error strings, which NLS fills from a properties bundle when the
 * class first loads.
 */
package com.zalsania.solutionmanager.wizardpages;

import org.eclipse.osgi.util.NLS;

/**
 * Contains all keys for the localization
 */
public class UtilsMessages extends NLS
{
    /**
     * Resolves to com.zalsania.solutionmanager.wizardpages.UtilsMessages, the package name joined
     * to the class name by a dot.
     */
    private static final String BUNDLE_NAME = new StringBuilder(UtilsMessages.class.getPackage().getName()).append(".").append(UtilsMessages.class.getSimpleName()).toString(); //$NON-NLS-1$
    
    public static String NETX_SOLUTION_WIZARD_ERROR_SOLUTION_NAME_EMPTY;
    public static String NETX_SOLUTION_WIZARD_ERROR_NOT_EMPTY_FOLDER;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, UtilsMessages.class);
    }
}
