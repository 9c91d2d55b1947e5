package com.zalsania.webbuilder.core.resources.internal;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IResourcesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * Keeps the list of resources added to the tree (addedResources) and builds tree nodes only for
 * resources in that list. A workspace listener marks listed resources as missing when they are
 * removed and clears the mark when they reappear.
 */
public class ResourcesManager extends DisposableItem implements IResourcesManager {
    private IWebBuilderProject        project;
    /**
     * Always replaced as a whole through setAddedResources, never edited in place. It is also read
     * from the resource change listener.
     */
    IResource[]                       addedResources = new IResource[0];
    private Logger                    logger         = Logger.getLogger(getClass().getName());

    /**
     * Handles only POST_CHANGE. The top-level affected children of the workspace delta are
     * projects. Every project with the nature is visited, but only resources present in this
     * manager's addedResources get a marker or lose one.
     */
    private IResourceChangeListener   resourceChange = event -> {
        if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
            try {
                for (final IResourceDelta affectedChild : event.getDelta().getAffectedChildren()) {
                    if (affectedChild.getResource() instanceof IProject) {
                        final IProject workspaceProject = (IProject) affectedChild.getResource();

                        if (WebBuilderProjectNature.hasNature(workspaceProject)) {
                            affectedChild.accept(new IResourceDeltaVisitor() {
                                @Override
                                public boolean visit(final IResourceDelta delta) throws CoreException {
                                    // a known resource was removed: mark it as missing
                                    if (delta.getKind() == IResourceDelta.REMOVED && delta.getResource() != null) {
                                        final List<IResource> resourcesList = new ArrayList<IResource>(
                                                Arrays.asList(addedResources));
                                        if (resourcesList.contains(delta.getResource())) {
                                            addMarker(delta.getResource());
                                        }
                                    }

                                    // a known resource was added again: clear its marker
                                    if (delta.getKind() == IResourceDelta.ADDED && delta.getResource() != null) {
                                        final List<IResource> resourcesList = new ArrayList<IResource>(
                                                Arrays.asList(addedResources));
                                        if (resourcesList.contains(delta.getResource())) {
                                            removeMarker(delta.getResource());
                                        }
                                    }

                                    // Returning true descends into child deltas, so each member of
                                    // a removed or re-added folder is checked on its own.
                                    return true;
                                }
                            });
                        }
                    }
                }
            } catch (final CoreException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    };

    /**
     * The constructor already registers the resource listener, so it is active without calling
     * startListener.
     */
    public ResourcesManager(final IWebBuilderProject project) {
        // Inject Eclipse 4 to enable injection in this bundle
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

        this.project = project;
        ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChange);
    }

    @Override
    public void dispose() {
        // The listener is unregistered before the base dispose runs.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChange);
        super.dispose();
    }

    @Override
    public void startListener() {
        // The workspace ignores a listener that is already registered, so calling this repeatedly
        // registers it only once.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChange);
    }

    @Override
    public void stopListener() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChange);
    }

    @Override
    public IResource[] getAddedResources() {
        // Returns the field itself, not a copy. Changes made by callers to this array bypass the
        // property change event.
        return addedResources;
    }

    @Override
    public void setAddedResources(final IResource[] addedResources) {
        final IResource[] oldResources = this.addedResources;
        this.addedResources = addedResources;
        firePropertyChange(PROP_ADDED_RESOURCES, oldResources, addedResources);
    }

    @Override
    public void addResource(final IProjectTreeElement parent, final IResource resource) {
        // save resource list
        final List<IResource> newResources = new ArrayList<IResource>(Arrays.asList(addedResources));
        // The list must be updated before addTreeNodes runs, because addTreeNodes skips any
        // resource that is not listed.
        addToResourcesList(newResources, resource);
        setAddedResources(newResources.toArray(new IResource[newResources.size()]));

        // add to project explorer
        addTreeNodes(parent, resource);
        refresh(parent);
    }

    @Override
    public void removeResource(final IProjectTreeElement element) {
        // remove resource from list
        final List<IResource> newResources = new ArrayList<IResource>(Arrays.asList(addedResources));
        // For a folder, this also drops every listed resource below its path.
        removeFromResourcesList(newResources, element.getResource());
        setAddedResources(newResources.toArray(new IResource[newResources.size()]));

        // remove from project explorer
        final IProjectTreeElement parent = element.getParent();
        removeTreeNodes(element);
        refresh(parent);
    }

    @Override
    public void renameResource(final IProjectTreeElement element, final IResource oldResource, final IResource newResource) {
        final List<IResource> newResources = new ArrayList<IResource>(Arrays.asList(addedResources));
        // isPrefixOf also matches the path itself. Renaming /p/content/img therefore drops both
        // img and /p/content/img/a.png.
        newResources.removeIf(child -> {
            if (child != null)
                return oldResource.getFullPath().isPrefixOf(child.getFullPath());
            else
                return false;
        });
        // Adds the new resource together with its current members.
        addToResourcesList(newResources, newResource);
        setAddedResources(newResources.toArray(new IResource[newResources.size()]));

        final IProjectTreeElement parent = element.getParent();
        removeTreeNodes(element);
        // Runs after setAddedResources so the renamed resource and its members are already listed
        // and get nodes.
        addTreeNodes(parent, newResource);
        refresh(element.getParent());
    }

    /**
     * Creates the resource tree model for the content folder of this project
     * and updates the resources list.
     *
     * @return a tree element for managing the resource tree
     */
    public ProjectTreeElement createTree() {
        return createTree(true);
    }

    /**
     * Get the result of the createTree() method and add a marker to all
     * missing local resources (e.g. a content file or folder). So the user will
     * have the possibility to remove these resources from the tree view.
     *
     * @return a resource tree including error markers if a resource is missing
     */
    public ProjectTreeElement loadTree() {
        // Builds the tree only from the stored list. Existing members that are not listed are left
        // out.
        final ProjectTreeElement treeRoot = createTree(false);

        // add an error marker to all relevant missing resources
        for (final IResource child : addedResources) {
            if (!child.exists()) {
                // A missing resource is absent from the tree when its parent folder is missing
                // too, because addTreeNodes only walks existing members.
                IProjectTreeElement foundElement = findResource(child, treeRoot);
                if (foundElement == null) {
                    // Requires the first two path segments to match the content folder's path.
                    // With content folder /proj/content, /proj/content/a/b.html matches 2 and is
                    // rebuilt, while /proj/other/x matches 1 and is skipped.
                    if (child.getFullPath().matchingFirstSegments(treeRoot.getResource().getFullPath()) >= 2) {
                        // maybe not the first parent node was deleted
                        foundElement = createMissingElement(child, treeRoot);
                    } else {
                        continue;
                    }
                }

                ((ProjectTreeElement) foundElement).addMarker(project.getWorkspaceProject());
            }
        }

        // Runs later on the UI thread and is skipped while the viewer is busy.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // refresh decorator
                if (getProjectExplorer() != null && !getProjectExplorer().getCommonViewer().isBusy()) {
                    getProjectExplorer().getCommonViewer().refresh();
                }
            }
        });
        return treeRoot;
    }

    @Override
    public void refresh(final Object element) {
        // syncExec blocks the calling thread until the refresh has run. A null element refreshes
        // the whole viewer.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                if (getProjectExplorer() != null) {
                    if (element != null) {
                        getProjectExplorer().getCommonViewer().refresh(element);
                    } else {
                        getProjectExplorer().getCommonViewer().refresh();
                    }
                }
            }
        });
    }

    @Override
    public void updateDecorator() {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                PlatformUI.getWorkbench().getDecoratorManager().update("com.zalsania.webbuilder.ui.Decorator");
            }
        });
    }

    /**
     * Creates the resources tree model for the content folder.
     *
     * @param updateResourcesList
     *            defines if resource list will also updated
     * @return the root of the created project tree. The root element is the
     *         content folder.
     */
    private ProjectTreeElement createTree(final boolean updateResourcesList) {
        // The root is the content folder. The content folder itself is added only to the local
        // copy of the list.
        final ProjectTreeElement result = new ProjectTreeElement(null, project.getContentFolder());
        final List<IResource> newResources = new ArrayList<IResource>(Arrays.asList(addedResources));
        newResources.add(project.getContentFolder());

        try {
            for (final IResource childResource : project.getContentFolder().members()) {
                // The list is published after each top-level member so that addTreeNodes below
                // finds that member listed. This fires one property change per member. With false,
                // the local list is discarded.
                if (updateResourcesList) {
                    addToResourcesList(newResources, childResource);
                    setAddedResources(newResources.toArray(new IResource[newResources.size()]));
                }
                addTreeNodes(result, childResource);
            }
            return result;
        } catch (final CoreException e) {
            // On failure, the root is returned without children.
            logger.log(Level.SEVERE, "[Web Builder] Content folder does not exist!".toString(), true);
        }
        return result;
    }

    /**
     * Walks up the parent folders until it finds one already in the tree, then creates placeholder
     * elements on the way back down. For /proj/content/a/b/c.html with a and b missing, this
     * creates a under the root, b under a, and then c under b. The parent is resolved from the
     * workspace root as a folder.
     */
    private IProjectTreeElement createMissingElement(final IResource resource, final ProjectTreeElement treeRoot) {
        final IResource parentResource = project.getWorkspaceProject().getParent()
                .getFolder(resource.getFullPath().removeLastSegments(1));
        IProjectTreeElement parent = findResource(parentResource, treeRoot);
        if (parent == null) {
            parent = createMissingElement(parentResource, treeRoot);
        }

        // addChild returns any existing element for the same resource, so repeated calls do not
        // duplicate nodes.
        return parent.addChild(new ProjectTreeElement(parent, resource));
    }

    /**
     * Add resource and all children to resources list
     *
     * @param list
     *            list of resources
     * @param resource
     *            resource to add with children
     */
    private void addToResourcesList(final List<IResource> list, final IResource resource) {
        // Folder members are added before the folder itself, and resources already listed are
        // skipped. If a folder's members cannot be read, the error is logged and the folder itself
        // is still added.
        if (resource instanceof IFolder) {
            try {
                for (final IResource childResource : ((IFolder) resource).members()) {
                    addToResourcesList(list, childResource);
                }
            } catch (final CoreException e) {
                logger.log(Level.SEVERE, String.format("[Web Builder] %s folder does not exist!", resource.getName()),
                        true);
            }
        }
        if (list.contains(resource))
            return;

        list.add(resource);
    }

    /**
     * Remove resource and all children from resources list
     *
     * @param list
     *            list of resources
     * @param resource
     *            resource to remove with children
     */
    private void removeFromResourcesList(final List<IResource> list, final IResource resource) {
        // For folders, the prefix match below also removes descendants at any depth.
        list.remove(resource);

        if (resource instanceof IFolder) {
            list.removeIf(child -> {
                if (child != null)
                    return resource.getFullPath().isPrefixOf(child.getFullPath());
                else
                    return false;
            });
        }
    }

    /**
     * Adds recursively all tree nodes from the given resource.
     * 
     * @param parent
     *            the parent tree element to add this resource
     * @param resource
     *            the resource to add
     */
    private void addTreeNodes(final IProjectTreeElement parent, final IResource resource) {
        // check if element is part of resources list
        final List<IResource> resourcesList = new ArrayList<IResource>(Arrays.asList(addedResources));
        // Unlisted resources and their whole subtree get no nodes.
        if (!resourcesList.contains(resource)) {
            return;
        }

        IProjectTreeElement child = new ProjectTreeElement(parent, resource);
        // Continues with the returned element so that an existing node is reused.
        child = parent.addChild(child);

        if (resource instanceof IFolder) {
            try {
                for (final IResource subChild : ((IFolder) resource).members()) {
                    addTreeNodes(child, subChild);
                }
            } catch (final CoreException e) {
                logger.log(Level.SEVERE, String.format("[Web Builder] %s folder does not exist!", resource.getName()),
                        true);
            }
        }
    }

    /**
     * Removes recursively all tree nodes from the given element.
     *
     * @param element
     *            the element to delete
     */
    private void removeTreeNodes(final IProjectTreeElement element) {
        // Removes nodes depth-first. getChildren returns a fresh array, so removing nodes during
        // this loop is allowed.
        for (final IProjectTreeElement child : element.getChildren()) {
            removeTreeNodes(child);
        }

        // Requires a parent, so the root cannot be passed here.
        element.getParent().removeChild(element);
        // Clears the marker of every removed node.
        removeMarker(element);
    }

    /**
     * Adds {@link IWebBuilderMarker} to the tree element which has the given
     * resource.
     *
     * @param resource
     *            the resource to find the tree element
     */
    final void addMarker(final IResource resource) {
        // Searches the project's content element, not a tree returned by loadTree.
        final IProjectTreeElement element = findResource(resource, project.getContentElement());
        if (element == null) {
            return;
        }
        ((ProjectTreeElement) element).addMarker(project.getWorkspaceProject());
        refresh(null);
    }

    /**
     * Removes {@link IWebBuilderMarker} from the local tree element which has the given
     * resource.
     *
     * @param resource
     *            the resource to find the tree element
     */
    private void removeMarker(final IResource resource) {
        final IProjectTreeElement element = findResource(resource, project.getContentElement());
        removeMarker(element);
    }

    /**
     * Removes {@link IWebBuilderMarker} from the local tree element.
     *
     * @param element
     *            the element where the marker has been added
     */
    private void removeMarker(final IProjectTreeElement element) {
        // Acts only on elements that currently hold a marker, and ignores null.
        if (element != null && element.getMarker() != null) {
            ((ProjectTreeElement) element).removeMarker();
            refresh(null);
        }
    }

    /**
     * Finds the tree node that represents the given resource in the given tree.
     * Returns null if the resource isn't found.
     *
     * @param resource
     *            the resource to find
     * @param element
     *            the element to search
     * @return the found {@link IProjectTreeElement} element or <code>null</code> if no
     *         element exists for the given resource
     */
    private IProjectTreeElement findResource(final IResource resource, final IProjectTreeElement element) {
        // Every visited element needs a non-null resource. The search is depth-first and returns
        // the first match.
        if (element.getResource().equals(resource)) {
            return element;
        }

        for (final IProjectTreeElement child : element.getChildren()) {
            final IProjectTreeElement result = findResource(resource, child);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * @return the project explorer
     */
    private ProjectExplorer getProjectExplorer() {
        final IWorkbenchPage activePage = getActiveWorkbenchPage();
        // Returns null when there is no active page or when the Project Explorer view is not open.
        return activePage != null
                ? (ProjectExplorer) activePage.findView("org.eclipse.ui.navigator.ProjectExplorer")
                : null;
    }

    /**
     * @return the active workbench page
     */
    private IWorkbenchPage getActiveWorkbenchPage() {
        IWorkbenchPage result = null;
        final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (activeWorkbenchWindow != null) {
            result = activeWorkbenchWindow.getActivePage();
        }
        return result;
    }

}
