package com.zalsania.usermanagement.core.projects;

import com.zalsania.usermanagement.core.model.IUserAccountManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

/**
 * One workspace project with a user accounts file and an output folder. Paths are resolved
 * relative to the workspace project.
 */
public interface IWebFTPUserManagementProject {

    /**
     * Name of the output folder for web ftp project.
     */
    String OUTPUT_FOLDER_NAME = "/Output";

    /**
     * Get the Eclipse project.
     * 
     * @return The workspace project
     */
    IProject getWorkspaceProject();

    /**
     * Returns the user account manager of the project
     * 
     * @return user account manager
     */
    IUserAccountManager getUserAccountManager();

    /**
     * Get user account file.
     * 
     * @return The user accounts file
     */
    IFile getUserAccountsFile();

    /**
     * Get the output folder of the web ftp project
     * 
     * @return The output folder
     */
    IFolder getOutputFolder();
}
