/*
 * Each node wraps one workspace resource and holds an ordered list of child nodes plus at most one
 * marker. Equality and hashing depend only on the resource, so the child list treats two nodes for
 * the same resource as one. Markers are created and deleted in background workspace jobs that
 * write the marker field when they run, so getMarker may still return the old value right after
 * addMarker or removeMarker returns. getAllMarkers walks the subtree depth-first to collect the
 * markers of a whole branch.
 */
package com.zalsania.webbuilder.core.resources.internal;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The implementation of an element in the project tree structure.
 */
public class ProjectTreeElement implements IProjectTreeElement {
    private IProjectTreeElement parent = null;
    private IResource resource;
    /**
     * Lookups here use equals, which compares the wrapped resources, not node identity.
     */
    private List<IProjectTreeElement> children = new ArrayList<>();
    private IMarker marker = null;

    /**
     * Constructs a project tree element for the given parent and resource.
     *
     * @param parent
     *            the parent element
     * @param resource
     *            the resource of this element
     */
    public ProjectTreeElement(final IProjectTreeElement parent, final IResource resource) {
        this.parent = parent;
        this.resource = resource;
    }

    @Override
    public IProjectTreeElement getParent() {
        if (parent != null) {
            return parent;
        }
        return null;
    }

    @Override
    public IProjectTreeElement[] getChildren() {
        return children.toArray(new IProjectTreeElement[children.size()]);
    }

    @Override
    public IProjectTreeElement addChild(final IProjectTreeElement child) {
        // When a node for the same resource is already present, the existing instance is returned
        // and the argument is dropped. Callers must keep using the return value, because any
        // children hang off that existing node.
        if (children.contains(child)) {
            return children.get(children.indexOf(child));
        }
        children.add(child);
        return child;
    }

    @Override
    public boolean removeChild(final IProjectTreeElement child) {
        if (!children.contains(child)) {
            return false;
        }
        // Removes the first child whose resource equals the argument's, which need not be the same
        // instance.
        children.remove(child);
        return true;
    }

    @Override
    public String getName() {
        // Needs a non-null resource, unlike equals and hashCode, which accept null.
        return resource.getName();
    }

    @Override
    public IResource getResource() {
        return this.resource;
    }

    @Override
    public void setResource(final IResource resource) {
        this.resource = resource;
    }

    @Override
    public IMarker getMarker() {
        return marker;
    }

    @Override
    public IMarker[] getAllMarkers() {
        // A leaf with no marker returns null at once, so an empty array is never returned.
        if (marker == null && children.isEmpty()) {
            return null;
        }

        List<IMarker> result = null;
        // Children's markers come first in the list, but this node's own marker is then put at
        // index 0. Example: this node has marker A, its first child has B and its second has none,
        // so the result is [A, B].
        for (final IProjectTreeElement child : children) {
            if (child.getAllMarkers() != null) {
                if (result == null) {
                    result = new ArrayList<>();
                }

                result.addAll(Arrays.asList(child.getAllMarkers()));
            }
        }

        if (marker != null) {
            if (result == null) {
                result = new ArrayList<>();
            }

            result.add(0, marker);
        }

        if (result != null && result.size() > 0) {
            return result.toArray(new IMarker[result.size()]);
        }

        return null;
    }

    /**
     * Adds a {@link IWebBuilderMarker} for this element to render it as an error in the
     * tree.
     *
     * @param project
     *            the associated workspace project of this element
     */
    public void addMarker(final IProject project) {
        // The job body runs later on a worker thread, and the marker field is set there.
        final WorkspaceJob job = new WorkspaceJob("Add Web Builder marker") {

            @Override
            public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
                try {
                    // A marker is not created again while the one already recorded still exists in
                    // the project. If findMarker gives null because it was deleted, a new marker
                    // is made.
                    if (marker != null) {
                        final IMarker result = project.findMarker(marker.getId());
                        if (result != null) {
                            // the marker already exists, abort here
                            return Status.OK_STATUS;
                        }
                    }

                    // Creates the marker on the project, with a missing-file or missing-folder
                    // message and this element's path as its location.
                    final WebBuilderMarker webBuilderMarker = new WebBuilderMarker(ProjectTreeElement.this, project);
                    marker = webBuilderMarker.getMarker();
                } catch (final CoreException e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                }
                return Status.OK_STATUS;
            }
        };
        // The project rule keeps this job from running at the same time as other jobs that hold
        // that project.
        job.setRule(project);
        job.schedule();
    }

    /**
     * Removes the {@link IWebBuilderMarker} for this element.
     */
    public void removeMarker() {
        final WorkspaceJob job = new WorkspaceJob("Remove Web Builder marker") {

            @Override
            public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
                try {
                    if (marker != null) {
                        marker.delete();
                    }
                    // Cleared even when delete throws, so the element stops reporting the marker
                    // after a failed delete.
                    marker = null;
                } catch (final CoreException e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                }
                return Status.OK_STATUS;
            }
        };
        // The workspace root rule contains every project rule, so this job is serialized with the
        // add-marker job.
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the resource only, to stay consistent with equals.
        result = prime * result + ((resource == null) ? 0 : resource.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProjectTreeElement other = (ProjectTreeElement) obj;
        if (resource == null) {
            if (other.resource != null) {
                return false;
            }
        } else if (!resource.equals(other.resource)) {
            return false;
        }
        return true;
    }

}
