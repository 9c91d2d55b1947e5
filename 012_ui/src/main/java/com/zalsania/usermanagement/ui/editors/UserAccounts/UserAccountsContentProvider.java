package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.usermanagement.core.model.IUserAccountManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Lists the accounts of the account manager that is the viewer's input.
 */
public class UserAccountsContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((IUserAccountManager) inputElement).getAccounts();
	}
}
