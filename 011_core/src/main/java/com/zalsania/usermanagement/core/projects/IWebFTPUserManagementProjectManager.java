package com.zalsania.usermanagement.core.projects;

import com.zalsania.common.util.IBean;

import java.net.URI;

/**
 * Holds at most one active project. Listeners register for PROP_PROJECT to follow project switches
 * and for PROP_LOADERRORS to follow load problems.
 */
public interface IWebFTPUserManagementProjectManager extends IBean {

    /**
     * Property indicating the active project was changed
     */
    String PROP_PROJECT = "project";

    /**
     * Property indicating that some project files have problems after loading
     */
    String PROP_LOADERRORS = "loadErrors";

    /**
     * Initialize the project manager, e.g. load the active project
     */
    void init();

    /**
     * @param projectName
     *            The name of the project
     * @param location
     *            The location of the project directory in file system
     * @return A new created project
     */
    IWebFTPUserManagementProject createProject(String projectName, URI location);

    /**
     * @return The currently active project
     */
    IWebFTPUserManagementProject getProject();

    /**
     * Reload project data from file system
     */
    void refresh();

    /**
     * dispose the project manager
     */
    void dispose();

    /**
     * Get error messages for problems during loading
     * 
     * @return An array of error messages or an empty array
     */
    String[] getLoadErrors();

    /**
     * Set error messages for problems during loading
     * 
     * @param errors
     *            An array of error messages or an empty array to clear it
     */
    void setLoadErrors(String[] errors);
}
