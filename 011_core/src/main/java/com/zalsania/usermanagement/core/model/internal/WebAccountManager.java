package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IWebAccount;
import com.zalsania.usermanagement.core.model.IWebAccountManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;

public class WebAccountManager implements IWebAccountManager {

	/* The owner of this account manager (that is the project). */
	protected IWebFTPUserManagementProject project;
	/* The pre-defined admin account (special case). */
	protected WebAccount adminAccount = new WebAccount("admin", "admin", true, true, true, true);
	/* A list of all accounts. */
	protected List<WebAccount> list = new ArrayList<WebAccount>();
	
	/**
	 * Construct a new account manager.
	 * 
	 * @param project The owner of this account manager (that is the project).
	 */
	public WebAccountManager(IWebFTPUserManagementProject project) {
		this.project = project;
	}
	
	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#getAccounts()
	 */
	public IWebAccount[] getAccounts() {
		// Returns a new array each call; the accounts in it are the live objects.
		return list.toArray(new IWebAccount[list.size()]);
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#getAccount(java.lang.String)
	 */
	public IWebAccount getAccount(String username) {
		for (WebAccount acc : list) {
			if (acc.getUsername().equals(username)) {
				return acc;
			}
		}
		return null;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#addAccount(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
	 */
	public IWebAccount addAccount(String username, String password, boolean settings, boolean reset, boolean uploadFile, boolean uploadFirmware) {
		// A duplicate username throws AssertionFailedException before the list changes.
		Assert.isTrue(getAccount(username) == null);

		WebAccount newAcc = new WebAccount(username, password, settings, reset, uploadFile, uploadFirmware);
		list.add(newAcc);
		// Values run false to true here, the reverse of the other managers. They only need to
		// differ for PropertyChangeSupport to deliver the event.
		firePropertyChange("accountAdded", false, true);
		
		return newAcc;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#editAccount(IWebAccount, java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
	 */
	public boolean editAccount(IWebAccount account, String username, String password, boolean settings, boolean reset, boolean uploadFile, boolean uploadFirmware) {
		// Only accounts held by this manager are edited, which keeps the cast below from failing.
		if (list.contains(account) == false) {
			return false;
		}	
		
		// A username held by another account is refused, so usernames stay unique.
		IWebAccount existing = getAccount(username);
		if (existing != null && existing != account) {
			return false;
		}

		WebAccount acc = (WebAccount) account;
		acc.setUsername(username);
		acc.setPassword(password);
		acc.setRightSettings(settings);
		acc.setRightReset(reset);
		acc.setRightFileUpload(uploadFile);
		acc.setRightFirmwareUpload(uploadFirmware);

		firePropertyChange("accountEdited", false, true);
 
		return true;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#removeAccount(IWebAccount)
	 */
	public boolean removeAccount(IWebAccount account) {
		boolean removed = list.remove(account);
		if (removed) {
			firePropertyChange("accountRemoved", false, true);
		}
		return removed;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#getAdminAccount()
	 */
	public IWebAccount getAdminAccount() {
		return adminAccount;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#getProject()
	 */
	public IWebFTPUserManagementProject getProject() {
		return project;
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#clear()
	 */
	public void clear() {
		list.clear();
	}

	public IWebAccountManager clone() {
		WebAccountManager theClone = new WebAccountManager(getProject());
		// Iterates a snapshot array and rebuilds each account through addAccount, so the clone has
		// new account objects, the same project and no listeners.
		for (IWebAccount acc : list.toArray(new IWebAccount[list.size()])) {
			theClone.addAccount(acc.getUsername(), acc.getPassword(), acc.getRightSettings(), acc.getRightReset(), acc.getRightFileUpload(), acc.getRightFirmwareUpload());
		}
		return theClone;
	}

	public void updateFrom(IWebAccountManager webAccountManager) {
		// An event fires once per re-added account; an empty source fires none, and the admin
		// account is not copied.
		list.clear();
		for (IWebAccount acc : webAccountManager.getAccounts()) {
			addAccount(acc.getUsername(), acc.getPassword(), acc.getRightSettings(), acc.getRightReset(), acc.getRightFileUpload(), acc.getRightFirmwareUpload());
		}
	}
	
	// Code for property listeners and events
	
	/* The property change support object to trigger property change events. */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	/**
	 * @see com.zalsania.usermanagement.core.model.IWebAccountManager#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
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
