/*
 * Wraps a workspace IProject and resolves this project's user accounts file and output folder
 * relative to it. The account manager is created on first request, and the same UserAccountManager
 * instance is returned on every later call, so listeners that the persistence layer attaches to it
 * stay attached.
 */
package com.zalsania.usermanagement.core.projects.internal;

import com.zalsania.usermanagement.core.model.IUserAccountManager;
import com.zalsania.usermanagement.core.model.internal.UserAccountManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class WebFTPUserManagementProject implements IWebFTPUserManagementProject {

    /**
     * Path of user accounts file in project
     */
    public static String USER_ACCOUNTS_FILE_PATH = "/UserAccounts.xml";

    /**
     * Eclipse project
     */
    protected IProject workspaceProject;

    /**
     * Manager for user accounts
     */
    protected UserAccountManager userAccountManager;

    /**
     * Constructor
     * 
     * @param workspacepProject The workspace project that represents this project
     */
    public WebFTPUserManagementProject(IProject workspacepProject) {
        this.workspaceProject = workspacepProject;
    }

    @Override
    public IProject getWorkspaceProject() {
        return this.workspaceProject;
    }

    @Override
    public IUserAccountManager getUserAccountManager() {

        if (this.userAccountManager == null) {
            this.userAccountManager = new UserAccountManager(this);
        }

        return this.userAccountManager;
    }

    @Override
    public IFile getUserAccountsFile() {
        // Resolves to UserAccounts.xml at the project root; the handle is returned whether or not
        // the file exists, and the loading code checks exists() itself.
        return this.workspaceProject.getFile(USER_ACCOUNTS_FILE_PATH);
    }

    @Override
    public IFolder getOutputFolder() {
        return this.workspaceProject.getFolder(OUTPUT_FOLDER_NAME);
    }

}
