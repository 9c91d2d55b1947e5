/*
 * Supplies labels, images and descriptions for project tree elements by delegating to
 * IProjectTreeElement, and returns null for any other element. A static initializer, run once when
 * the class is first loaded, hooks a shared mouse-track listener into the Project Explorer's tree
 * and adds undo and redo actions to that view's action bars.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.alerts.ProjectExplorerMouseTrackListener;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.utils.UIHelper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonLabelProvider;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.operations.UndoRedoActionGroup;

public class ProjectExplorerLabelProvider implements ICommonLabelProvider
{
    /**
     * One listener instance shared by the whole class, so the dispose listener below can remove
     * the same object it was given.
     */
    private static ProjectExplorerMouseTrackListener projectExplorerMouseTrackListener = new ProjectExplorerMouseTrackListener();

    static
    {
        // Runs only when the class is first loaded; if the Project Explorer is not open at that
        // moment, the listener and the undo and redo actions are not installed for it.
        final IWorkbenchPage activePage = UIHelper.getActiveWorkbenchPage();
        IViewPart projectExplorer = activePage == null ? null : activePage.findView(IPageLayout.ID_PROJECT_EXPLORER);
        if (projectExplorer != null && projectExplorer instanceof ProjectExplorer)
        {
            ((ProjectExplorer)projectExplorer).getCommonViewer().getTree().addMouseTrackListener(projectExplorerMouseTrackListener);
            ((CommonNavigator)projectExplorer).getCommonViewer().getControl().addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent anEvent)
                {
                    ((ProjectExplorer)projectExplorer).getCommonViewer().getTree().removeMouseTrackListener(projectExplorerMouseTrackListener);
                }
            });

            // Undo and redo act on the undo context from UndoRedoUtils, and the actions are added
            // to the Project Explorer's own action bars.
            UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(projectExplorer.getViewSite(), UndoRedoUtils.getUndoContext(), true);
            historyActionGroup.fillActionBars(projectExplorer.getViewSite().getActionBars());
        }
    }

    private static ImageDescriptor getImageDescriptor(String path)
    {
        return NetProxyPlugin.imageDescriptorFromPlugin("com.zalsania.netproxy.ui", path);
    }

    protected static Image createImage(String path)
    {
        // Every call creates a new SWT Image, which the caller owns and must dispose.
        return getImageDescriptor(path).createImage();
    }

    @Override
    public String getText(Object anElement)
    {
        if (anElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)anElement).getLabel();
        else
            return null;
    }

    @Override
    public Image getImage(Object anElement)
    {
        if (anElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)anElement).getImage();

        return null;
    }

    @Override
    public void addListener(ILabelProviderListener aListener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object anElement, String aProperty)
    {
        // Returning false means that no property change on its own triggers a relabel.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener aListener)
    {
    }

    @Override
    public void restoreState(IMemento aMemento)
    {
    }

    @Override
    public void saveState(IMemento aMemento)
    {
    }

    @Override
    public String getDescription(Object anElement)
    {
        if (anElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)anElement).getDescription();
        else
            return null;
    }

    @Override
    public void init(ICommonContentExtensionSite aConfig)
    {
    }

}
