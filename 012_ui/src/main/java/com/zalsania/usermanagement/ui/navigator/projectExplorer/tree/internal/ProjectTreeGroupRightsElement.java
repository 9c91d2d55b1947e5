/*
 * Tree node labelled for a project's group access matrix, with the project itself as its model
 * object.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeGroupRightsElement;

public class ProjectTreeGroupRightsElement extends ProjectTreeElement implements IProjectTreeGroupRightsElement
{
	private static final String LABEL = "Group Access Matrix";
	
	public ProjectTreeGroupRightsElement(IWebFTPUserManagementProject project, IProjectTreeElement parent)
	{
		super(project, parent);
	}
	
	public String getName()
	{
		return LABEL;
	}

	public Object getModelObject()
	{
		// Sibling nodes share this model object, so equals tells them apart only by class.
		return getProject();
	}
}
