/*
 * Contract for the user accounts of one project, which the builder reads to write the security
 * file. It declares lookup by username, add, edit, remove and clear, with admin, supervisor and
 * user rights for each account, plus property change listeners.
 */
package com.zalsania.usermanagement.core.model;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;

public interface IUserAccountManager
{
	/**
	 * Property names that listeners may receive for changes to the whole list or to a single
	 * account.
	 */
	public static final String PROP_ACCOUNTS = "list";
	public static final String PROP_ACCOUNT_ADDED = "accountAdded";
	public static final String PROP_ACCOUNT_REMOVED = "accountRemoved";
	public static final String PROP_ACCOUNT_EDITED = "accountEdited";

	IUserAccount[] getAccounts();
	IUserAccount getAccount(String username);

	IUserAccount addAccount(String username, String password, boolean rightAdmin, boolean rightSupervisor, boolean rightUser);
	boolean editAccount(IUserAccount account, String username, String password, boolean rightAdmin, boolean rightSupervisor, boolean rightUser);
	boolean removeAccount(IUserAccount account);

	IWebFTPUserManagementProject getProject();

	void clear();
	
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);

}
