/*
 * An FTP account as callers see it: login name, password and an admin flag.
 */
package com.zalsania.usermanagement.core.model;

public interface IFTPAccount
{
	String getUsername();
	String getPassword();

	boolean getAdmin();
	
}
