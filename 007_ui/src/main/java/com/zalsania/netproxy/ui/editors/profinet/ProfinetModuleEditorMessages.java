/*
 * Holds the editor's localized strings as static fields. The static block passes the class to
 * LocalizationUtil on first use, before any field is read.
 */
package com.zalsania.netproxy.ui.editors.profinet;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

public class ProfinetModuleEditorMessages {

    static {
        // initialize resource bundle
        LocalizationUtil.initializeMessages(ProfinetModuleEditorMessages.class);
    }

    public static String SECTION_TITLE;
    public static String INPUT_DATA;
    public static String OUTPUT_DATA;
}
