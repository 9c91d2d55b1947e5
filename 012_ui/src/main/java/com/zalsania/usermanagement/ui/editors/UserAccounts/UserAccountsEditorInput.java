/*
 * Identifies the user accounts editor for one project. Two inputs are equal only when they hold
 * the very same project object, so the workbench reuses one editor per project, and hashCode
 * matches this by using that object's identity hash. The input persists through
 * UserAccountsEditorInputFactory, and since saveState writes nothing, restoring depends on the
 * factory alone.
 */
package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class UserAccountsEditorInput implements IEditorInput, IPersistableElement {
	protected IWebFTPUserManagementProject project;
	
	public UserAccountsEditorInput (IWebFTPUserManagementProject project) {
		this.project = project;
	}

	public IWebFTPUserManagementProject getProject() {
		return project;
	}
	
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// A fixed name, which UserAccountsEditor.init() uses as both the part name and the
		// tooltip.
		return "User Accounts"; //$NON-NLS-1$
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof UserAccountsEditorInput)
		{
			if(project == ((UserAccountsEditorInput) obj).getProject()) {
				return true;
			}
			else {
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(project);
	}

	@Override
	public void saveState(IMemento memento) {
	}

	@Override
	public String getFactoryId() {
		return UserAccountsEditorInputFactory.class.getName();
	}
}
