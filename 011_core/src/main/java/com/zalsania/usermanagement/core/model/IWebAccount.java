/*
 * A web account with login, password and four separate right flags.
 */
package com.zalsania.usermanagement.core.model;

public interface IWebAccount
{
	String getUsername();
	String getPassword();

	boolean getRightSettings();
	boolean getRightReset();
	boolean getRightFileUpload();
	boolean getRightFirmwareUpload();
	
}
