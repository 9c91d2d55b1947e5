/*
 * Supplies the project tree beneath Eclipse projects in the Common Navigator, through both the
 * plain tree-content methods and the pipelined variants, which delegate to them. The children of
 * an IProject are five root elements built against the project manager's loaded project; the
 * children of deeper nodes come from each IProjectTreeElement itself. The root array is shared
 * state: getProjectChildren fills it lazily, and disposeRootChildren empties it on dispose, on a
 * change of Eclipse project and when the project manager listener fires. Injection has to happen
 * before the listener is registered, and the constructor keeps that order.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ReloadProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorDetailsTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.IPipelinedTreeContentProvider2;
import org.eclipse.ui.navigator.PipelinedShapeModification;
import org.eclipse.ui.navigator.PipelinedViewerUpdate;

/**
 * Supplies the project tree shown below Eclipse project nodes. The root elements are cached and
 * rebuilt only when the Eclipse project changes or the loaded project changes.
 */
public class ProjectExplorerContentProvider implements IPipelinedTreeContentProvider2
{
    /**
     * Set in inputChanged, and only when the viewer is a CommonViewer; it is passed to every root
     * element and is null until then.
     */
    protected ColumnViewer viewer;
    /**
     * Cached root elements, in the order reload, application model, communicating model, vendor
     * details, products; null means they are rebuilt the next time a project is expanded.
     */
    protected ProjectTreeElement[] rootChildren;

    @Inject
    @Optional
    private INetProxyProjectManager projectMngr;
    /**
     * Eclipse project the cache was built for, compared by reference; reset to null when the
     * loaded project changes.
     */
    private IProject lastProject;

    /**
     * Kept so dispose can remove the same listener instance that was added.
     */
    private PropertyChangeListener projectManagerListener;

    public ProjectExplorerContentProvider()
    {
        // Injection fills projectMngr, which addProjectManagerListener then uses, so these two
        // steps must stay in this order.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
        addProjectManagerListener();
    }

    @Override
    public void init(ICommonContentExtensionSite aConfig)
    {
    }

    @Override
    public void dispose()
    {
        disposeRootChildren();
        removeProjectManagerListener();
    }

    @Override
    public void inputChanged(Viewer aViewer, Object aOldInput, Object aNewInput)
    {
        if (aViewer instanceof CommonViewer)
            this.viewer = (CommonViewer)aViewer;
    }

    @Override
    public Object[] getElements(Object anInputElement)
    {
        // No top-level elements are contributed; this provider supplies only the children of
        // projects and of its own tree elements.
        return null;
    }

    @Override
    public Object getParent(Object anElement)
    {
        if (anElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)anElement).getParent();
        return null;
    }

    @Override
    public boolean hasChildren(Object anElement)
    {
        // Needed to restore the tree view, because a project is usually no
        // ProjectTreeElement
        if (anElement instanceof IProject)
            return true;

        if (anElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)anElement).hasChildren();

        return false;
    }

    @Override
    public Object[] getChildren(Object aParentElement)
    {
        if (aParentElement instanceof IProject)
            return getProjectChildren((IProject)aParentElement);
        if (aParentElement instanceof IProjectTreeElement)
            return ((IProjectTreeElement)aParentElement).getChildren();
        return null;
    }

    private Object[] getProjectChildren(IProject aProject)
    {
        // Tree content always comes from the manager's single loaded project, not from aProject,
        // which serves only as the cache key; when no project is loaded, the project gets no
        // children.
        INetProxyProject project = projectMngr.getProject();
        if (project == null)
            return null;
        
        // eclipse project changed? -> the old root elements are disposed
        if (lastProject != aProject)
        {
            disposeRootChildren();
            lastProject = aProject;
        }
        
        // For example, expanding project A twice returns the same array, while expanding project B
        // afterwards disposes A's elements and builds five new ones.
        if (rootChildren == null)
            rootChildren = new ProjectTreeElement[] {
                    new ReloadProjectTreeElement(viewer, projectMngr.getProject()),
                    new ApplicationModelTreeElement(viewer, projectMngr.getProject()),
                    new CommunicatingModelTreeElement(viewer, projectMngr.getProject()),
                    new VendorDetailsTreeElement(viewer, projectMngr.getProject()),
                    new ProductsTreeElement(viewer, projectMngr.getProject()) };
        return rootChildren;
    }

    protected void disposeRootChildren()
    {
        // Each root element is disposed before the reference is dropped, so none outlives the
        // cache.
        if (rootChildren != null)
            for (Object elem: rootChildren)
                if (elem instanceof ProjectTreeElement)
                    ((ProjectTreeElement)elem).dispose();        
        rootChildren = null;
    }

    @Override
    public void getPipelinedElements(Object anInput, Set aCurrentElements)
    {
        // Top-level pipelined elements are gathered the same way as children and added to the set
        // the framework passes in.
        getPipelinedChildren(anInput, aCurrentElements);
    }

    @Override
    public void getPipelinedChildren(Object aParent, Set aCurrentChildren)
    {
        Object[] children = getChildren(aParent);
        if (children != null)
            aCurrentChildren.addAll(Arrays.asList(children));
    }

    @Override
    public Object getPipelinedParent(Object anObject, Object aSuggestedParent)
    {
        // The suggested parent is ignored; the parent always comes from the element itself.
        return getParent(anObject);
    }

    @Override
    public boolean hasPipelinedChildren(Object anInput, boolean aCurrentHasChildren)
    {
        return hasChildren(anInput);
    }

    @Override
    public PipelinedShapeModification interceptAdd(PipelinedShapeModification anAddModification)
    {
        return null;
    }

    @Override
    public PipelinedShapeModification interceptRemove(PipelinedShapeModification aRemoveModification)
    {
        return null;
    }

    @Override
    public boolean interceptRefresh(PipelinedViewerUpdate aRefreshSynchronization)
    {
        return false;
    }

    @Override
    public boolean interceptUpdate(PipelinedViewerUpdate anUpdateSynchronization)
    {
        return false;
    }

    @Override
    public void restoreState(IMemento aMemento)
    {
    }

    @Override
    public void saveState(IMemento aMemento)
    {
    }

    protected void addProjectManagerListener()
    {
        projectManagerListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Any change of the loaded project, including clearing it, drops the cache.
                if (evt.getPropertyName().equals("project"))
                {
                    // lastProject is cleared as well, so the next expansion of any project, even
                    // the same one, builds root elements for the newly loaded project.
                    disposeRootChildren();
                    lastProject = null;
                }
            }
        };
        projectMngr.addPropertyChangeListener(projectManagerListener);
    }
    
    protected void removeProjectManagerListener()
    {
        // Removes the instance stored by addProjectManagerListener; called from dispose.
        projectMngr.removePropertyChangeListener(projectManagerListener);        
    }    
}
