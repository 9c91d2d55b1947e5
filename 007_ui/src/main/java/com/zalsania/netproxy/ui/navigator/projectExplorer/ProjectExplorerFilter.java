/*
 * Hides tree content according to the plugin's reload flag. While a reload is pending, only
 * accessible projects with SolutionNature.NATURE_ID and the reload element stay visible; otherwise
 * everything except the reload element is shown.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ReloadProjectTreeElement;
import com.zalsania.solutionmanager.SolutionNature;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProjectExplorerFilter extends ViewerFilter
{
    public boolean select(Viewer aViewer, Object aParentElement, Object anElement)
    {
        boolean needReload = NetProxyPlugin.getDefault().isNeedReload();

        if (needReload)
            try
            {
                // isAccessible is checked first because hasNature throws CoreException for a
                // project that is closed or does not exist.
                if (anElement instanceof IProject && ((IProject)anElement).isAccessible() && ((IProject)anElement).hasNature(SolutionNature.NATURE_ID))
                    return true;
                if (!(anElement instanceof ReloadProjectTreeElement))
                    return false;
                return true;
            } catch (CoreException e)
            {
                // After a logged CoreException, the element falls through to the final return and
                // is hidden.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        else
        {
            if (anElement instanceof ReloadProjectTreeElement)
                return false;
            else
                return true;
        }
        return false;
    }

}
