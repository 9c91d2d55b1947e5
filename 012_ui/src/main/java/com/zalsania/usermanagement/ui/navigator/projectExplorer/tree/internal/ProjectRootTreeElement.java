/*
 * Builds the top node of a project's explorer tree and attaches its two fixed children, user
 * accounts first, then group rights.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectRootTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;

public class ProjectRootTreeElement extends ProjectTreeElement implements IProjectRootTreeElement
{
	public ProjectRootTreeElement(IWebFTPUserManagementProject project, IProjectTreeElement parent)
	{
		super(project, parent);
		
		// create children
		addChild(new ProjectTreeUserAccountsElement(project, this));
		// Both children use the project as their model object, but equals also compares classes,
		// so addChild accepts this second one.
		addChild(new ProjectTreeGroupRightsElement(project, this));
	}

	public String getName()
	{
		return null;
	}

	public Object getModelObject()
	{
		return null;
	}
}
