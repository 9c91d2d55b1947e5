package com.zalsania.webbuilder.core.resources;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * Represents a generic element in the project tree structure.
 */
public interface IProjectTreeElement {

    /**
     * @return the parent of this element
     */
    public IProjectTreeElement getParent();

    /**
     * @return the children of this node
     */
    public IProjectTreeElement[] getChildren();

    /**
     * @return the name of the element
     */
    public String getName();

    /**
     * Adds a child to this element.
     *
     * @param child
     *            the child to add
     * @return the added child element, or the already existing equal child
     */
    public IProjectTreeElement addChild(final IProjectTreeElement child);

    /**
     * Removes a child element.
     *
     * @param child
     *            the child element to remove
     * @return true if the child was removed
     */
    public boolean removeChild(final IProjectTreeElement child);

    /**
     * @return the associated IResource
     */
    public IResource getResource();

    /**
     * @param resource
     *            the associated IResource to set
     */
    public void setResource(final IResource resource);

    /**
     * @return the associated marker of this tree element. The marker has the
     *         purpose to display error resources in the tree. If there is no
     *         marker, null will be returned.
     */
    public IMarker getMarker();

    /**
     * @return the marker of this element and all children into an array In
     *         contrast to getMarker() this method collects also the markers
     *         from children nodes. If there is no marker in this branch then
     *         null will be returned.
     */
    public IMarker[] getAllMarkers();
}
