/*
 * Marks the tree node that groups a project's FTP accounts.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree;

public interface IProjectTreeFTPAccountsElement extends IProjectTreeElement
{
	public String getName();
}
