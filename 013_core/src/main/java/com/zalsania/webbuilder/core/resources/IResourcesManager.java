package com.zalsania.webbuilder.core.resources;

import com.zalsania.netproxy.shared.common.IDisposableItem;

import org.eclipse.core.resources.IResource;

/**
 * Interface for managing the project resources.
 */
public interface IResourcesManager extends IDisposableItem {
    /**
     * Property name passed to firePropertyChange whenever setAddedResources replaces the array.
     * Listeners receive the previous array as the old value and the new one as the new value. The
     * implementation always builds a fresh array rather than editing the current one, so both
     * values stay distinct and can be compared.
     */
    public static final String PROP_ADDED_RESOURCES = "addedResources";

    /**
     * @return array of all loaded resources
     */
    public IResource[] getAddedResources();

    /**
     * Sets the loaded resource for the current session.
     *
     * @param addedResources
     *            the loaded resources
     */
    public void setAddedResources(final IResource[] addedResources);

    /**
     * Adds a project resource.
     *
     * @param parent
     *            The parent tree element to add this resource
     * @param resource
     *            the resource
     */
    public void addResource(final IProjectTreeElement parent, final IResource resource);

    /**
     * Removes a project resource.
     *
     * @param element
     *            the tree element to be removed
     */
    public void removeResource(final IProjectTreeElement element);

    /**
     * Renames a project resource.
     *
     * @param element
     *            the tree element to be renamed
     * @param oldResource
     *            the old resource
     * @param newResource
     *            the new resource
     */
    public void renameResource(final IProjectTreeElement element, final IResource oldResource,
            final IResource newResource);

    /**
     * Start the resource change listener for the associated workspace project.
     */
    public void startListener();

    /**
     * Stop the resource change listener for the associated workspace project.
     */
    public void stopListener();

    /**
     * Refresh the resource tree of the associated workspace project.
     *
     * @param element
     *            the tree element to be refreshed
     */
    public void refresh(final Object element);

    /**
     * Update all decorators of this plugin.
     */
    public void updateDecorator();
}
