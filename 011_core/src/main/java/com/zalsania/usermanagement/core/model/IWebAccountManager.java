/*
 * Contract for the web accounts of one project. It declares a separate admin account, lookup by
 * username, and add, edit and remove with four right flags: settings, reset, file upload and
 * firmware upload. It also declares clearing, property change listeners, cloning, and updateFrom
 * with another manager as its source.
 */
package com.zalsania.usermanagement.core.model;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;

public interface IWebAccountManager
{
	IWebAccount getAdminAccount();
	
	IWebAccount[] getAccounts();
	IWebAccount getAccount(String username);

	IWebAccount addAccount(String username, String password, boolean rightSettings, boolean rightReset, boolean rightFileUpload, boolean rightFirmwareUpload);
	boolean editAccount(IWebAccount account, String username, String password, boolean rightSettings, boolean rightReset, boolean rightFileUpload, boolean rightFirmwareUpload);
	boolean removeAccount(IWebAccount account);

	IWebFTPUserManagementProject getProject();

	void clear();
	
	//this manager can be used to clone itself
	IWebAccountManager clone();
	
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);

	void updateFrom(IWebAccountManager webAccountManager);
}
