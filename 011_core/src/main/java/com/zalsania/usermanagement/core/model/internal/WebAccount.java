/*
 * Holds one web account: a username, a password and four independent rights flags for settings,
 * reset, file upload and firmware upload, each with a getter and setter. WebAccountManager builds
 * instances in addAccount and rewrites every field in editAccount.
 */
package com.zalsania.usermanagement.core.model.internal;

import com.zalsania.usermanagement.core.model.IWebAccount;

/**
 * Implementation of a single web account, managed by a {@link WebAccountManager}.
 */
public class WebAccount implements IWebAccount {

	private String username;
	private String password;
	private boolean rightSettings;
	private boolean rightReset;
	private boolean rightFileUpload;
	private boolean rightFirmwareUpload;
	
	/**
	 * Arguments map one-to-one onto the rights fields in the order settings, reset, file upload,
	 * firmware upload; the manager's built-in admin account passes true for all four.
	 */
	public WebAccount(String username, String password, boolean settings, boolean reset,
			boolean uploadFile, boolean uploadFirmware) {
		this.username = username;
		this.password = password;
		this.rightSettings = settings;
		this.rightReset = reset;
		this.rightFileUpload = uploadFile;
		this.rightFirmwareUpload = uploadFirmware;
	}
	
	public String getUsername() {
		return username;
	}

	/**
	 * WebAccountManager.getAccount matches on this value, so its editAccount refuses a name held
	 * by another account before calling this.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean getRightSettings() {
		return rightSettings;
	}

	public void setRightSettings(boolean right) {
		this.rightSettings = right;
	}

	public boolean getRightReset() {
		return rightReset;
	}
	
	public void setRightReset(boolean right) {
		this.rightReset = right;
	}

	public boolean getRightFileUpload() {
		return rightFileUpload;
	}
	
	public void setRightFileUpload(boolean right) {
		this.rightFileUpload = right;
	}

	public boolean getRightFirmwareUpload() {
		return rightFirmwareUpload;
	}
	
	public void setRightFirmwareUpload(boolean right) {
		this.rightFirmwareUpload = right;
	}

}
