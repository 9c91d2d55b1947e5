/*
 * Identifies the group-rights editor for one user management project, so the workbench can find an
 * open editor with the same input and persist a reference to it. Two inputs are equal exactly when
 * they hold the same project object, and hashCode uses that object's identity hash to stay
 * consistent. saveState writes nothing; the factory id names GroupRightsEditorInputFactory, which
 * rebuilds an input from the project manager's current project.
 */
package com.zalsania.usermanagement.ui.editors.GroupRights;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class GroupRightsEditorInput implements IEditorInput, IPersistableElement {

	protected IWebFTPUserManagementProject project;

	public GroupRightsEditorInput(IWebFTPUserManagementProject project) {
		this.project = project;
	}

	public IWebFTPUserManagementProject getProject() {
		return this.project;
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
		
		// Fixed name, also returned as the tooltip and used by the editor as its part name.
		return "Group Access Matrix";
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

		// equals same group rights
		if (obj instanceof GroupRightsEditorInput) {

			if (this.project == ((GroupRightsEditorInput) obj).getProject()) {
				return true;
			}

			return false;
		}

		return false;
	}
	
	@Override
	public int hashCode() {
		return System.identityHashCode(this.project);
	}

	@Override
	public void saveState(IMemento memento) {
	
	}

	@Override
	public String getFactoryId() {

		return GroupRightsEditorInputFactory.class.getName();
	}

}
