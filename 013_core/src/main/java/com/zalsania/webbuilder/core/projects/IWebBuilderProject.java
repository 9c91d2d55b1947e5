/*
 * Declares what callers can get from one web builder project: the underlying workspace project,
 * its content folder and added-resources file, a tree of root elements, the resources and web
 * managers, and setup and disposal hooks.
 */
package com.zalsania.webbuilder.core.projects;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IResourcesManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public interface IWebBuilderProject {

	public static final String CONTENT_FOLDER = "Content";

	public IProject getWorkspaceProject();

	public IFolder getContentFolder();

	public IFile getAddedResourcesFile();

	public Object[] getTree();
	
	public IProjectTreeElement getContentElement();

	public IResourcesManager getResourcesManager();

	public void initTreeOnCreateNewProject();
	
	public void dispose();
	
	public IWebManager getWebManager();

}
