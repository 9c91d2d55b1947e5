/*
 * Restores a UserAccountsEditorInput from the core's current project and ignores the memento. It
 * returns null when the project manager has no project, so no editor is restored then.
 */
package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class UserAccountsEditorInputFactory implements IElementFactory {
	@Override
	public IAdaptable createElement(IMemento memento) {
		IWebFTPUserManagementProject webProject = WebFTPUserManagementCore.getDefault().
				getProjectManager().
				getProject();

		if(webProject == null) {
			return null;
		}

		return new UserAccountsEditorInput(webProject);
	}
}
