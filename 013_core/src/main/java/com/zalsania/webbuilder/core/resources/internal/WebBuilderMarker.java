package com.zalsania.webbuilder.core.resources.internal;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IWebBuilderMarker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Web Builder implementation of the marker interface.
 */
public class WebBuilderMarker implements IWebBuilderMarker {
    /**
     * The marker is created on the project, not on the resource, because the resource may no
     * longer exist.
     */
    private final IMarker marker;

    /**
     * Defines a new Web Builder marker with the parameters
     *
     * @param element
     *            the element where this marker has been added
     * @param project
     *            the project to which this marker has been added
     */
    public WebBuilderMarker(final IProjectTreeElement element, final IProject project) {
        try {
            // Any resource that is not an IFile is reported as a folder.
            final String message = element.getResource() instanceof IFile ? String.format("This file is missing: %s", element.getName()) : String.format("This folder is missing: %s", element.getName());
            // Creates a marker of the type given by ID on the project.
            marker = project.createMarker(ID);
            setAttribute(ELEMENT_ATTRIBUTE, Validate.notNull(element));
            setAttribute(IMarker.MESSAGE, message);
            setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            setAttribute(IMarker.LOCATION, element.getResource().getFullPath().toString());
        } catch (final CoreException ex) {
            // Every CoreException is rethrown unchecked. The constructor, getAttribute and
            // setAttribute all use this pattern, while delete only logs the error.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the associated Web Builder marker of this project tree element.
     */
    public void delete() {
        // A failed deletion is logged and not rethrown, so callers cannot tell whether the marker
        // is gone.
        try {
            marker.delete();
        } catch (final CoreException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * @return the element of this marker
     */
    public IProjectTreeElement getElement() {
        return (IProjectTreeElement) getAttribute(ELEMENT_ATTRIBUTE);
    }

    /**
     * @return the message of this marker
     */
    public String getMessage() {
        return (String) getAttribute(IMarker.MESSAGE);
    }

    /**
     * @return the severity of this marker
     */
    public int getSeverity() {
        // Relies on the constructor having set the severity. Unboxing a missing attribute would
        // throw.
        return (int) getAttribute(IMarker.SEVERITY);
    }

    /**
     * Gets the attribute of the marker
     *
     * @param attributeName
     *            the name of the attribute
     * @return the attribute object
     */
    private Object getAttribute(final String attributeName) {
        try {
            return marker.getAttribute(attributeName);
        } catch (final CoreException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the attribute/value pair on this marker.
     *
     * @param attributeName
     *            the name of the attribute
     * @param attributeValue
     *            the attribute object to set
     */
    private void setAttribute(final String attributeName, final Object attributeValue) {
        try {
            marker.setAttribute(attributeName, attributeValue);
        } catch (final CoreException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @return the marker
     */
    public IMarker getMarker() {
        return marker;
    }

}
