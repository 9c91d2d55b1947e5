package com.zalsania.netproxy.ui;

/**
 * Contains keys for the eclipse preference store.
 */
public class NetProxyPreferenceStoreConstants {

    /**
     * Key for a boolean setting within the eclipse preference store, the value defines whether the applications
     * should ask the user to close all online views before an application is opened.
     */
    public static final String PROMPT_TO_CLOSE_ALL_ONLINE_VIEWS 		= "promptToCloseAllOnlineViews";

    /**
     * Key for a boolean setting within the eclipse preference store, the value defines whether all online views should
     * be closed without asking the user, when an application is opened.
     */
    public static final String AUTO_CLOSE_ALL_ONLINE_VIEWS 				= "autoCloseOnlineViews";

    /** Key for storing the last object id in the preference store */
    public static final String LAST_OBJECTID							= "lastObjecId";

    /** Key for storing the last module id in the preference store */
    public static final String LAST_MODULEID							= "lastModuleId";
}
