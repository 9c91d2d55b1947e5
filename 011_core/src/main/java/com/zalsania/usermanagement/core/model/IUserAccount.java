/*
 * A user account with login, password, three group flags and two handling flags.
 */
package com.zalsania.usermanagement.core.model;

public interface IUserAccount
{
	String getUsername();
	String getPassword();

	boolean getAdmin();
	boolean getSupervisor();
	boolean getUser();
	
	boolean getNotRemovable();
	boolean getEditable();
	
}
