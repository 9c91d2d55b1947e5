/*
 * Marks the tree node that shows a project's group access rights.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree;

public interface IProjectTreeGroupRightsElement extends IProjectTreeElement
{
	public String getName();
}
