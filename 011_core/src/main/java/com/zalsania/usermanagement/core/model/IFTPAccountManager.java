/*
 * Contract for the FTP accounts of one project. It declares lookup by username, add, edit and
 * remove, each with a single rights flag, as well as clearing and property change listeners. It
 * also declares clone and updateFrom, which takes another manager as its source.
 */
package com.zalsania.usermanagement.core.model;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;

public interface IFTPAccountManager
{
	IFTPAccount[] getAccounts();
	IFTPAccount getAccount(String username);

	IFTPAccount addAccount(String username, String password, boolean rightsettings);
	boolean editAccount(IFTPAccount account, String username, String password, boolean rightsettings);
	boolean removeAccount(IFTPAccount account);

	IWebFTPUserManagementProject getProject();

	void clear();
	
	//this manager can be used to clone itself
	IFTPAccountManager clone();
	
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);

	void updateFrom(IFTPAccountManager ftpAccountManager);
}
