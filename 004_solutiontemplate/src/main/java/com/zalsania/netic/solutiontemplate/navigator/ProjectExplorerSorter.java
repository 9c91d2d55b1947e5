/*
 * Orders Project Explorer elements by category before the inherited name comparison. Projects with
 * the net proxy nature come first, then NetIc, WebFTP user management and WebBuilder projects,
 * then folders, then everything else. Elements in the same category are compared by the
 * ViewerSorter's label and collator logic.
 */
package com.zalsania.netic.solutiontemplate.navigator;

import com.zalsania.netic.core.NetIcProjectNature;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;

import java.text.Collator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter to control the order of displayed projects in the navigator view
 */
public class ProjectExplorerSorter extends ViewerSorter
{

    /**
     * Constructor.
     * 
     * @see org.eclipse.jface.viewers.ViewerSorter#ViewerSorter()
     */
    public ProjectExplorerSorter()
    {
        super();
    }
	
    /**
     * Constructor.
     * 
     * @param aCollator collator to be used to sort strings.
     * 
     * @see org.eclipse.jface.viewers.ViewerSorter#ViewerSorter(java.text.Collator)
     */
    public ProjectExplorerSorter(Collator aCollator)
    {
        super(aCollator);
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ViewerSorter#category(java.lang.Object)
     */
    @Override
    public int category(Object element)
    {
        // Starting at 5 means a project whose nature lookup throws is sorted with the untyped
        // elements.
        int result = 5;
    
        if (element instanceof IProject)
        {
            try
            {
                // Natures are tested in order, so a project holding several takes the first match;
                // a project with both the net proxy and WebBuilder natures gets 0.
                if (((IProject)element).hasNature("com.zalsania.netproxy.core.NetProxyNature"))
                {
                    result = 0;
                }
                else if (((IProject)element).hasNature(NetIcProjectNature.NATURE_ID))
                {
                    result = 1;
                }
                else if (((IProject)element).hasNature(WebFTPUserManagementProjectNature.NATURE_ID))
                {
                    result = 2;
                }
                else if (((IProject)element).hasNature(WebBuilderProjectNature.NATURE_ID))
                {
                    result = 3;
                }
                else
                {
                    result = 5;
                }
            }
            catch (CoreException e)
            {
                // The failure is only logged; sorting continues with the default category.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        }
        else if (element instanceof IFolder)
        {
            // Folders sit between the typed projects (0 to 3) and everything else (5).
            result = 4;
        }
        else
        {
            result = 5;
        }
    
        return result;
    }

}
