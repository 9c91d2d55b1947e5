/*
 * Base for explorer tree nodes: keeps the project, a parent link and an ordered child list, and
 * bases equality and hashing on the model object that each subclass supplies.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal;

import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;

import java.util.ArrayList;
import java.util.List;

public abstract class ProjectTreeElement implements IProjectTreeElement
{
	protected IWebFTPUserManagementProject project;
	protected IProjectTreeElement parent;
	protected List<IProjectTreeElement> children = new ArrayList<IProjectTreeElement>();

	public ProjectTreeElement(IWebFTPUserManagementProject project, IProjectTreeElement parent)
	{
		this.project = project;
		this.parent = parent;
	}

	public IWebFTPUserManagementProject getProject()
	{
		return project;
	}
	
	public IProjectTreeElement getParent()
	{
		return parent;
	}
	
	public IProjectTreeElement[] getChildren()
	{
		// Returns a freshly sized array, so callers cannot alter the child list through it.
		return children.toArray(new IProjectTreeElement[children.size()]);
	}

	public boolean addChild(ProjectTreeElement child)
	{
		// Duplicates are found with equals, meaning same class and equal model object.
		if (children.contains(child))
			return false;
		
		// The child's parent is overwritten here, whatever was passed to its constructor.
		child.parent = this;
		children.add(child);
		
		return true;
	}

	public boolean removeChild(ProjectTreeElement child)
	{
		if (!children.contains(child))
			return false;
		
		children.remove(child);
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((getModelObject() == null) ? 0 : getModelObject().hashCode());
	    return result;
	}

	@Override
	public boolean equals(Object obj)
	{
	    if (this == obj)
	        return true;
	    
	    if (obj == null)
	        return false;
	    
	    if (getClass() != obj.getClass())
	        return false;
	    
	    ProjectTreeElement other = (ProjectTreeElement)obj;
	    // A null model object makes this node unequal to everything except itself, while every
	    // such node still hashes to 31 (31 * 1 + 0).
	    if (getModelObject() == null)
	    	return false;
	    
	    if (!getModelObject().equals(other.getModelObject()))
	        return false;
	    
	    return true;
	}
}
