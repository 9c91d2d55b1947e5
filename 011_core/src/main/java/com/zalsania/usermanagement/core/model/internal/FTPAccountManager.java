package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IFTPAccount;
import com.zalsania.usermanagement.core.model.IFTPAccountManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Keeps one project's FTP accounts in insertion order, with usernames unique as checked by
 * addAccount. The true/false event values carry no meaning. They only differ because
 * PropertyChangeSupport drops events whose old and new values are equal.
 */
public class FTPAccountManager implements IFTPAccountManager {

	/* The owner of this account manager (that is the project). */
	protected IWebFTPUserManagementProject project;
	/* A list of all accounts. */
	protected List<FTPAccount> list = new ArrayList<FTPAccount>();
	
	/**
	 * Construct a new account manager.
	 * 
	 * @param project The owner of this account manager (that is the project).
	 */
	public FTPAccountManager(IWebFTPUserManagementProject project) {
		this.project = project;
	}
	
	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#getAccounts()
	 */
	public IFTPAccount[] getAccounts() {
		// Returns a new array each call, so callers may reorder it without touching the list; the
		// account objects are shared.
		return list.toArray(new IFTPAccount[list.size()]);
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#getAccount(java.lang.String)
	 */
	public IFTPAccount getAccount(String username) {
		for (FTPAccount acc : list) {
			// The first match wins, and a null username never matches, so the result is null.
			if (acc.getUsername().equals(username)) {
				return acc;
			}
		}
		return null;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#addAccount(java.lang.String, java.lang.String, boolean)
	 */
	public IFTPAccount addAccount(String username, String password, boolean admin) {
		// A duplicate username throws AssertionFailedException before the list changes.
		Assert.isTrue(getAccount(username) == null);

		FTPAccount acc = new FTPAccount(username, password, admin);
		list.add(acc);
		firePropertyChange("accountAdded", true, false);
		
		return acc;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#editAccount(IFTPAccount, java.lang.String, java.lang.String, boolean)
	 */
	public boolean editAccount(IFTPAccount account, String username, String password, boolean admin) {
		// Only accounts held by this manager are edited, which also keeps the cast below from
		// failing.
		if (list.contains(account) == false) {
			return false;
		}	
		
		// A username held by another account is refused, so usernames stay unique.
		IFTPAccount existing = getAccount(username);
		if (existing != null && existing != account) {
			return false;
		}

		FTPAccount acc = (FTPAccount) account;
		acc.setUsername(username);
		acc.setPassword(password);
		acc.setAdmin(admin);

		firePropertyChange("accountEdited", true, false);
 
		return true;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#removeAccount(IFTPAccount)
	 */
	public boolean removeAccount(IFTPAccount account) {
		boolean removed = list.remove(account);
		if (removed) {
			firePropertyChange("accountRemoved", true, false);
		}
		return removed;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#getProject()
	 */
	public IWebFTPUserManagementProject getProject() {
		return project;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#clear()
	 */
	public void clear() {
		// Empties the list without firing an event.
		list.clear();
	}

	// Code for property listeners and events
	
	/* The property change support object to trigger property change events. */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		changeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IFTPAccountManager#removePropertyChangeListener(PropertyChangeListener)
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

	public IFTPAccountManager clone() {
		// The copy gets fresh account objects and the same project, but none of the listeners.
		FTPAccountManager theClone = new FTPAccountManager(project);
		for (IFTPAccount acc : list) {
			theClone.addAccount(acc.getUsername(), acc.getPassword(), acc.getAdmin());
		}
		return theClone;
	}

	public void updateFrom(IFTPAccountManager ftpAccountManager) {
		// An event fires once per re-added account; an empty source fires none.
		list.clear();
		for (IFTPAccount acc : ftpAccountManager.getAccounts()) {
			addAccount(acc.getUsername(), acc.getPassword(), acc.getAdmin());
		}
	}
	
}
