/*
 * Holds one FTP account's username, password and admin flag in plain mutable fields. The
 * constructor sets all three, and each has its own getter and setter. No value is checked, so null
 * or empty names and passwords are kept as given.
 */
package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IFTPAccount;

/**
 * Implementation of a single FTP account, managed by a {@link FTPAccountManager}.
 */
public class FTPAccount implements IFTPAccount {

	private String username;
	private String password;
	private boolean admin;

	public FTPAccount(String username, String password, boolean admin) {
		this.username = username;
		this.password = password;
		this.admin = admin;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
