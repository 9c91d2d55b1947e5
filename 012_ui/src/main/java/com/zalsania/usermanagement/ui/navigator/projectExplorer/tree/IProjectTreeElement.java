/*
 * Defines a project explorer tree node: parent and child links, owning project, display label and
 * backing model object.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

public interface IProjectTreeElement
{
	public IProjectTreeElement getParent();

	public IWebFTPUserManagementProject getProject();

	public IProjectTreeElement[] getChildren();
	
	public String getName();

	public Object getModelObject();
}
