/*
 * Tracks one active user-management project in the workspace and announces each switch as a
 * PROP_PROJECT property change, which the persistence manager uses to reload and save accounts.
 * The constructor registers for workspace resource events and then activates the first project
 * that has the nature. Close and delete events for the active project, and post-change events
 * touching a project with the nature, are handed to workspace jobs that change the active project
 * on the display thread. Load errors are kept as a separate bound property, PROP_LOADERRORS.
 */
package com.zalsania.usermanagement.core.projects.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public class WebFTPUserManagementProjectManager extends AbstractBean implements IResourceChangeListener,
        IWebFTPUserManagementProjectManager {

    /**
     * Current loaded project data
     */
    private IWebFTPUserManagementProject project;

    /**
     * Error messages while loading project files
     */
    private String[] loadErrors = new String[0];

    /**
     * Constructor
     */
    public WebFTPUserManagementProjectManager() {
        // Trigger for workspace changes
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_CHANGE);
        // Initialize the project manager, e.g. load the active project
        init();
    }

    /**
     * Only detaches the workspace listener; the active project and the load errors keep their
     * values.
     */
    @Override
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }

    @Override
    public IWebFTPUserManagementProject createProject(String projectName, URI location) {

        // Null or blank names fail by assertion before any workspace call is made.
        Assert.isNotNull(projectName);
        Assert.isTrue(projectName.trim().length() > 0);

        IProject project = createBaseProject(projectName, location);
        // A project that failed to be created or opened is still closed here, so null is returned
        // and the nature is never added.
        if (!project.isOpen()) {
            return null;
        }

        WebFTPUserManagementProjectNature.addNature(project);
        return new WebFTPUserManagementProject(project);
    }

    private static IProject createBaseProject(String projectName, URI location) {

        // The workspace returns a handle even when no such project exists; an existing project
        // with this name is reused as it is, including its location.
        IProject newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

        if (!newProject.exists()) {

            URI projectLocation = location;
            IProjectDescription desc = newProject.getWorkspace().newProjectDescription(newProject.getName());

            // A location equal to the workspace root is cleared to null, so the project gets the
            // default location inside the workspace.
            if (location != null && ResourcesPlugin.getWorkspace().getRoot().getLocationURI().equals(location)) {
                projectLocation = null;
            }

            desc.setLocationURI(projectLocation);

            // A new project starts closed, so it is opened right after creation; a CoreException
            // is only logged, and the caller detects the failure through isOpen.
            try {
                newProject.create(desc, null);
                if (!newProject.isOpen()) {
                    newProject.open(null);
                }
            } catch (CoreException e) {
                // TODO Errorhandling
                Logger.getLogger(WebFTPUserManagementProjectManager.class.getName()).log(Level.SEVERE, e.getMessage(),
                        e);
            }

        }
        return newProject;
    }

    @Override
    public IWebFTPUserManagementProject getProject() {
        return project;
    }

    private void setProject(IWebFTPUserManagementProject project) {
        // The old project is read before assignment so that the event reports both the old and the
        // new value.
        IWebFTPUserManagementProject project1 = this.project;
        this.project = project;
        firePropertyChange(IWebFTPUserManagementProjectManager.PROP_PROJECT, project1, project);
    }

    @Override
    public void refresh() {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

        List<IProject> listWorkspaceProjects = new ArrayList<>(Arrays.asList(projects));
        for (IProject project : listWorkspaceProjects) {
            if (WebFTPUserManagementProjectNature.hasNature(project)) {
                // Refresh only activates a project when none is active; if one is already active,
                // the loop changes nothing.
                if (this.getProject() == null) {
                    this.setProject(new WebFTPUserManagementProject(project));
                    break;
                }
            }
        }
    }

    @Override
    public void init() {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

        // 'Activate' first project we can handle
        for (IProject project : projects) {
            // Workspace order decides which project wins when several have the nature, and at most
            // one becomes active.
            if (WebFTPUserManagementProjectNature.hasNature(project)) {
                this.setProject(new WebFTPUserManagementProject(project));
                break;
            }
        }
    }

    public void resourceChanged(IResourceChangeEvent event) {

        // Clean up if a project is closed or about to be deleted
        if (event.getType() == IResourceChangeEvent.PRE_DELETE || event.getType() == IResourceChangeEvent.PRE_CLOSE) {

            // With no active project there is nothing to clear.
            if (project == null) {
                return;
            }

            // Only closing or deleting the active project clears it. Other projects are ignored.
            if (event.getResource() == project.getWorkspaceProject()) {

                // The resource is compared by reference with the active workspace project before
                // the close is scheduled.
                closeProjectSafe((IProject) event.getResource());
            }
        } else if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
            // Only the direct children of the delta are inspected; the first changed project with
            // the nature is handed off, and the remaining children are skipped.
            for (IResourceDelta affectedChild : event.getDelta().getAffectedChildren()) {
                // Refresh project model when relevant resources change
                if (affectedChild.getResource() instanceof IProject) {
                    IProject workspaceProject = (IProject) affectedChild.getResource();
                    if (WebFTPUserManagementProjectNature.hasNature(workspaceProject)) {
                        // This can switch the active project to a different project that merely
                        // changed.
                        setProjectSafe(workspaceProject);
                        return;
                    }
                }
            }
        }
    }

    private void closeProjectSafe(IProject workspaceProject) {

        WorkspaceJob job = new WorkspaceJob("Closing project") {
            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                // The check is repeated inside the job because the active project may have changed
                // between scheduling and running.
                if (project == null || project.getWorkspaceProject() != workspaceProject) {
                    return Status.OK_STATUS;
                }

                // syncExec runs the change on the display thread and blocks the job until the
                // property listeners have returned.
                Display.getDefault().syncExec(() -> {
                    setProject(null);

                });
                return Status.OK_STATUS;
            }
        };
        // The rule on the workspace root makes this job wait for other jobs holding workspace
        // rules and blocks them while it runs.
        job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(ResourcesPlugin.getWorkspace().getRoot()));
        job.schedule();
    }

    private void setProjectSafe(IProject workspaceProject) {

        WorkspaceJob job = new WorkspaceJob("Initializing project") {
            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                // Skips the switch when the project is already active, so repeated POST_CHANGE
                // events for the active project do not each trigger a reload.
                if (project != null && workspaceProject == project.getWorkspaceProject()) {
                    return Status.OK_STATUS;
                }

                Display.getDefault().syncExec(() -> {
                    if (workspaceProject == null) {
                        setProject(null);
                    } else {
                        setProject(new WebFTPUserManagementProject(workspaceProject));
                    }
                });
                return Status.OK_STATUS;
            }
        };
        // The scheduling rule covers only this project, so the job does not lock the whole
        // workspace.
        if (workspaceProject != null) {
            job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(workspaceProject));
        }
        job.schedule();
    }

    @Override
    public String[] getLoadErrors() {
        return this.loadErrors;
    }

    @Override
    public void setLoadErrors(String[] errors) {

        // The previous array is kept so the event carries both values; the new array is stored as
        // given, and an empty array clears the errors.
        String[] loadErrors = this.loadErrors;
        this.loadErrors = errors;
        firePropertyChange(PROP_LOADERRORS, loadErrors, errors);
    }

}
