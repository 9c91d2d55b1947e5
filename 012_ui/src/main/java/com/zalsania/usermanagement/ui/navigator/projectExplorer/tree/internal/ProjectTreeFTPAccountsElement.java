/*
 * Tree node labelled for a project's FTP accounts, with the project itself as its model object.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeFTPAccountsElement;

public class ProjectTreeFTPAccountsElement extends ProjectTreeElement implements IProjectTreeFTPAccountsElement
{
	private static final String LABEL = "FTP Accounts";
	
	public ProjectTreeFTPAccountsElement(IWebFTPUserManagementProject project, IProjectTreeElement parent)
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
