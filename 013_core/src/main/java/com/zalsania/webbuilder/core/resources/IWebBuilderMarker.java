package com.zalsania.webbuilder.core.resources;

/**
 * Error marker interface which is used to show that not all resources of
 * this WebBuilder Project nature are available in the local file system.
 *
 */
public interface IWebBuilderMarker {

    /**
     * The marker type id
     */
    public static final String ID                = "com.zalsania.netproxy.ui.markers.error";

    /**
     * The marker type name
     */
    public static final String TYPE_STRING       = "WebBuilder Marker";

    /**
     * The marker element attribute constant
     */
    public static final String ELEMENT_ATTRIBUTE = "IProjectTreeElement";

}
