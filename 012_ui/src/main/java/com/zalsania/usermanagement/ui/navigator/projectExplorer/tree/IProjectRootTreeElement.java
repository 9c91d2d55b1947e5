/*
 * Marks the topmost node of a project's explorer tree.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree;

public interface IProjectRootTreeElement extends IProjectTreeElement
{
	public String getName();
}
