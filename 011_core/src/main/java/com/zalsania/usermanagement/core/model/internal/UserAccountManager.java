package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IUserAccount;
import com.zalsania.usermanagement.core.model.IUserAccountManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Follows the FTP manager's rules: usernames are unique, and event values differ only so that
 * PropertyChangeSupport delivers them.
 */
public class UserAccountManager implements IUserAccountManager {

	/* The owner of this account manager (that is the project). */
	protected IWebFTPUserManagementProject project;
	/* A list of all accounts. */
	protected List<UserAccount> list = new ArrayList<UserAccount>();
	
	/**
	 * Construct a new account manager.
	 * 
	 * @param project The owner of this account manager (that is the project).
	 */
	public UserAccountManager(IWebFTPUserManagementProject project) {
		this.project = project;
	}
	
	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#getAccounts()
	 */
	public IUserAccount[] getAccounts() {
		return list.toArray(new IUserAccount[list.size()]);
	}

	/**
	 * Adopts the caller's list itself rather than a copy, so later changes to that list show here.
	 * PropertyChangeSupport skips the "list" event when old and new lists are equal, e.g. the same
	 * list, or two lists with equal elements in the same order.
	 */
	public void setAccounts(List<UserAccount> list) {
		List<UserAccount> oldList = this.list;
		this.list = list;
		firePropertyChange("list", oldList, list);
	}
	
	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#getAccount(java.lang.String)
	 */
	public IUserAccount getAccount(String username) {
		for (UserAccount acc : list) {
			if (acc.getUsername().equals(username)) {
				return acc;
			}
		}
		return null;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#addAccount(java.lang.String, java.lang.String, boolean, boolean, boolean)
	 */
	public IUserAccount addAccount(String username, String password, boolean admin, boolean supervisor, boolean user) {
		// A duplicate username throws AssertionFailedException before anything is added.
		Assert.isTrue(getAccount(username) == null);

		// Accounts added here are always removable and editable.
		UserAccount acc = new UserAccount(username, password, admin, supervisor, user, false, true);
		list.add(acc);
		firePropertyChange("accountAdded", true, false);
		
		return acc;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#editAccount(IUserAccount, java.lang.String, java.lang.String, boolean, boolean, boolean)
	 */
	public boolean editAccount(IUserAccount account, String username, String password, boolean admin, boolean supervisor, boolean user) {
		// Rejects accounts not held here, which also keeps the cast below from failing.
		if (list.contains(account) == false) {
			return false;
		}	
		
		UserAccount acc = (UserAccount) account;
		acc.setUsername(username);
		acc.setPassword(password);
		acc.setAdmin(admin);
		acc.setSupervisor(supervisor);
		acc.setUser(user);

		firePropertyChange("accountEdited", true, false);
 
		return true;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#removeAccount(IUserAccount)
	 */
	public boolean removeAccount(IUserAccount account) {
		// The event fires whether or not the account was present; the return value tells which.
		boolean  removed = list.remove(account);
		firePropertyChange("accountRemoved", true, false);
		return removed;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#getProject()
	 */
	public IWebFTPUserManagementProject getProject() {
		return project;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#clear()
	 */
	public void clear() {
		// Empties the list without firing an event.
		list.clear();
	}
	
	// Code for property listeners and events
	
	/* The property change support object to trigger property change events. */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		changeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IUserAccountManager#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		changeSupport.removePropertyChangeListener(propertyChangeListener);
	}
	
	/**
	 * Fire a property change.
	 * 
	 * @param propertyName The name of the property that has changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value of the property.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
