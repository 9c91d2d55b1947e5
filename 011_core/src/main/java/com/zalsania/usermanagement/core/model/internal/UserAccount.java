/*
 * Holds one user account's username, password and three role flags (admin, supervisor, user), plus
 * two flags fixed at construction; UserAccountManager creates instances in addAccount and changes
 * them through the setters in editAccount.
 */
package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IUserAccount;

public class UserAccount implements IUserAccount {

	protected String username;
	protected String password;
	protected boolean admin;
	protected boolean supervisor;
	protected boolean user;
	/**
	 * Set only by the constructor, with no setter; accounts made by UserAccountManager.addAccount
	 * start with false.
	 */
	private boolean notRemovable;
	/**
	 * Also fixed at construction; addAccount passes true.
	 */
	private boolean editable;
	
	public UserAccount(String username, String password, boolean admin, boolean supervisor, boolean user, boolean notRemovable, boolean editable) {
		super();
		this.username = username;
		this.password = password;
		this.admin = admin;
		this.supervisor = supervisor;
		this.user = user;
		this.notRemovable = notRemovable;
		this.editable = editable;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
		
	public boolean getAdmin() {
		return admin;
	}
	
	/**
	 * UserAccountManager.getAccount matches on this value, so renaming changes which username
	 * finds this account.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean getSupervisor() {
		return this.supervisor;
	}
	public void setSupervisor(boolean isSupervisor){
		this.supervisor = isSupervisor;
	}
	
	public boolean getUser() {
		return this.user;
	}
	public void setUser(boolean isUser){
		this.user = isUser;
	}
	
	public boolean getNotRemovable() {
		return this.notRemovable;
	}
	
	public boolean getEditable() {
		return this.editable;
	}
}
