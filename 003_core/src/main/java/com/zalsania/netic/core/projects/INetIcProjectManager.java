/*
 * Exposes the single active project and its load errors as bean properties, whose change events
 * are named by PROP_PROJECT and PROP_LOADERRORS, and creates new projects.
 */
package com.zalsania.netic.core.projects;

import com.zalsania.common.util.IBean;

import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface INetIcProjectManager extends IBean{
	
	static final String PROP_PROJECT = "netIcProject";
	static final String PROP_LOADERRORS = "loadErrors";
	
	INetIcProject getProject();
	
	IProject createProject(String projectName, URI location);
	
	String[] getLoadErrors();
	void setLoadErrors(String[] errors);
	
	IFile getStartupScriptFile(IProject project);
}
