/*
 * Implements one web builder project on top of an Eclipse workspace project. The constructor
 * injects dependencies from the bundle's Eclipse context, then creates a ResourcesManager bound to
 * this project and a WebManager. The path getters resolve fixed names inside the workspace
 * project, and the content tree is obtained from the resources manager on first request and then
 * cached.
 */
package com.zalsania.webbuilder.core.projects.internal;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IResourcesManager;
import com.zalsania.webbuilder.core.resources.internal.ResourcesManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class WebBuilderProject implements IWebBuilderProject {
	
	/**
	 * Top-level folders created inside a new project; the manager fills the content folder from
	 * RESOURCES_PATH.
	 */
	public static String[] FOLDER_STRUCTURE = { CONTENT_FOLDER };
	
	public static String ADDED_RESOURCES_FILE = "Resources.xml";
	
	/**
	 * Plugin URL of the bundled files that are copied into the content folder of a newly created
	 * project.
	 */
	public static String RESOURCES_PATH = "platform:/plugin/com.zalsania.webbuilder.core/resources/";
	
	protected IProject workspaceProject;
	
	private ResourcesManager resourcesManager;
	
	private IProjectTreeElement  contentElement;
	
	private IWebManager webManager;

	public WebBuilderProject(IProject workspacepProject) {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		this.workspaceProject = workspacepProject;
		this.resourcesManager = new ResourcesManager(this);
		webManager = new WebManager();
	}

	@Override
	public IProject getWorkspaceProject() {
		return workspaceProject;
	}	
	
	@Override
	public IWebManager getWebManager() {
		return webManager;
	}
	
	@Override
	public IFolder getContentFolder() {
		return workspaceProject.getFolder(CONTENT_FOLDER);
	}
	
	@Override
	public IFile getAddedResourcesFile() {
		return workspaceProject.getFile(ADDED_RESOURCES_FILE);
	}


	@Override
	public Object[] getTree() {
		// The tree has a single root, the content element, so asking for the tree triggers its
		// first load.
		return new Object[] { getContentElement() };
	}
	
	@Override
	public IProjectTreeElement getContentElement() {
		// Built once through the resources manager and cached; nothing in this class clears the
		// cached element afterwards.
		if(contentElement==null) {
			contentElement = resourcesManager.loadTree();
		}
		return contentElement;
	}
	
	@Override
	public IResourcesManager getResourcesManager() {
		return resourcesManager;
	}
	
	@Override
	public void initTreeOnCreateNewProject() {
		resourcesManager.createTree();
	}
	
	@Override
	public void dispose() {
		resourcesManager.dispose();
	}
	
}
