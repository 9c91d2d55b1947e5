package com.zalsania.netic.solutiontemplate.navigator;

import com.zalsania.netic.core.NetIcProjectNature;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter to control the visibility of projects in the navigator view
 */
public class ProjectExplorerFilter extends ViewerFilter
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object) This is the filter implementation that reduces the displayed elements
	 * in the project explorer and application explorer to simplify navigation of the projects.
	 * 
	 * @param viewer The viewer.
	 * 
	 * @param parentElement The element in the current viewer in which the filtering takes place.
	 * 
	 * @param element The test element.
	 * 
	 * @return <code>true</code>: Show the element; <code>false</code>: Filter the element.
	 */
	@Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
	{
	    // Everything is shown except folders that sit directly under a project with either of the
	    // two natures below.
	    boolean result = true;

        if (element instanceof IFolder)
	    {
	        Object parent = ((IFolder)element).getParent();
	        // Only direct children of a project are tested, so nested folders always stay visible.
	        if ((parent != null) && (parent instanceof IProject))
	        {
	            try
	            {
	                // hasNature throws for a closed or missing project; such folders remain
	                // visible.
	                if (((IProject)parent).hasNature(NetIcProjectNature.NATURE_ID))
                    {
	                    result = false;
                    }
	                else if (((IProject)parent).hasNature(WebFTPUserManagementProjectNature.NATURE_ID))
                    {
	                    result = false;
                    }
	            }
	            catch (CoreException e)
	            {
                    // Ignore any nature lookup exceptions: project is either already deleted or closed.
	            }
	        }
	    }
        
	    return result;
	}

}
