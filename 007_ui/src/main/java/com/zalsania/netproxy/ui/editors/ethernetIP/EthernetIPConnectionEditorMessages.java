/*
 * Supplies the localized strings for the EtherNet/IP connection editor's section title, assembly
 * labels and connection-type names. The static block hands the class to LocalizationUtil when it
 * is first loaded, before any field can be read.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

public class EthernetIPConnectionEditorMessages
{
    public static String SECTION_TITLE;
    public static String INPUT_ASSEMBLY;
    public static String OUTPUT_ASSEMBLY;
    public static String CONNECTIONS;
    public static String EXCLUSIVE_OWNER;
    public static String LISTEN_ONLY;
    public static String INPUT_ONLY;
    
    static
    {
        LocalizationUtil.initializeMessages(EthernetIPConnectionEditorMessages.class);
    }
}
