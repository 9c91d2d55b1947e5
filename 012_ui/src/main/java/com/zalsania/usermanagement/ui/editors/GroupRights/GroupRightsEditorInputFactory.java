/*
 * Rebuilds a GroupRightsEditorInput when the workbench restores a saved editor reference. The
 * memento is never read: the input is made from the project manager's current project, and null is
 * returned when the manager has none, so no editor is restored.
 */
package com.zalsania.usermanagement.ui.editors.GroupRights;

import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class GroupRightsEditorInputFactory implements IElementFactory {

	@Override
	public IAdaptable createElement(IMemento memento) { 

		IWebFTPUserManagementProject webFTPProject = WebFTPUserManagementCore.getDefault().getProjectManager().getProject();

		if (null == webFTPProject) {
			return null;
		}

		return new GroupRightsEditorInput(webFTPProject);
	}

}
