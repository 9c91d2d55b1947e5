/*
 * Holds the localized messages for library import and export; the static block fills each public
 * field from the named bundle when the class first loads, and the private constructor prevents
 * instances.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.importexport;

import org.eclipse.osgi.util.NLS;

public class LibraryManipulatorMessages extends NLS {
    
    private static final String BUNDLE_NAME = "com.zalsania.netproxy.core.localization.LibraryManipulatorMessages";

    public static String UNEXPECTED;

    public static String ID_OUT_OF_RANGE;

	public static String OBJECT_WITH_ID_OUT_OF_DEST_FOLDER;

	public static String MULTIPLE_OBJECT_WITH_ID;

	public static String UNEXPECTED_CHECK;
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, LibraryManipulatorMessages.class);
    }

    private LibraryManipulatorMessages() {

    }

}
