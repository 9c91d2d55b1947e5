/*
 * Walks the selection of the provider set through setSelectionProvider and calls resetProject once
 * for each ReloadProjectTreeElement found; other selected objects are ignored.
 */
package com.zalsania.netic.solutiontemplate.navigator;

import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ReloadProjectTreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * {@link SolutionTemplateOpenAction} resets the project when a reload element is opened in the navigator.
 */
public class SolutionTemplateOpenAction extends Action
{

    private ISelectionProvider selectionProvider;

    public SolutionTemplateOpenAction()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        super.run();
        // The selection provider must be set before run, and its selection is cast to
        // IStructuredSelection.
        Object[] objects = ((IStructuredSelection)selectionProvider.getSelection()).toArray();
        for (Object object : objects)
        {
            // Selecting two reload elements triggers two reset calls; nothing here collapses them
            // into one.
            if (object instanceof ReloadProjectTreeElement)
            {
                NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().resetProject();
            }
        }
    }

    /**
     * Sets member <code>selectionProvider</code>.
     * 
     * @param aSelectionProvider
     */
    public void setSelectionProvider(ISelectionProvider aSelectionProvider)
    {
        selectionProvider = aSelectionProvider;
    }

}
