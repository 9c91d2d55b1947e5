/*
 * Marks the tree node that groups a project's user accounts.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree;

public interface IProjectTreeUserAccountsElement extends IProjectTreeElement
{
	public String getName();
}
