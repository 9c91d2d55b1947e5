/*
 * Declares the singleton that creates, discovers and holds the current web builder project and
 * reacts to workspace resource changes; PROP_PROJECT names the property for that current project.
 */
package com.zalsania.webbuilder.core.projects;

import com.zalsania.common.util.IBean;

import java.net.URI;

import javax.inject.Singleton;

import org.eclipse.core.resources.IResourceChangeEvent;

@Singleton
public interface IWebBuilderProjectManager extends IBean {

	public static final String PROP_PROJECT = "project";
	
	public IWebBuilderProject createProject(String projectName, URI location);
	
	public void refresh();

	public void init();

	public void resourceChanged(IResourceChangeEvent event);

	public IWebBuilderProject getProject();
}
