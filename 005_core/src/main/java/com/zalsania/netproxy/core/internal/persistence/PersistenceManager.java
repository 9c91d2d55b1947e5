/*
 * Keeps one ProjectStorage in step with the project manager's current project. The constructor
 * builds a storage when a project is already set and then listens for "project" property changes.
 * Each change disposes the old storage and builds a new one when a new project is set. dispose
 * removes the listener and releases the storage; without that call, the project manager keeps this
 * object registered. A failed storage build is only logged, so the storage can be null.
 */
package com.zalsania.netproxy.core.internal.persistence;

import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.Assert;

/***
 * Manages the persistence classes
 */
public class PersistenceManager implements PropertyChangeListener {

    private ProjectStorage projectStorage = null;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private INetProxyProjectManager projectManager = null;

    /***
     * Constructor
     *
     * @param projectManager the project manager
     */
    @Inject
    public PersistenceManager(INetProxyProjectManager projectManager) {
        Assert.isNotNull(projectManager);

        this.projectManager = projectManager;
        INetProxyProject netProxyProject = this.projectManager.getProject();

        if (netProxyProject != null) {
            try {
                this.projectStorage =
                        new ProjectStorage(this.projectManager);
            } catch (StorageException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        this.projectManager.addPropertyChangeListener(
                "project", this);
    }

    /***
     * Disposes all resources of this manager and must be called before destruction.
     */
    public void dispose() {
        this.projectManager.removePropertyChangeListener(
                "project", this);
        if (this.projectStorage != null) {
            // isDisposed is checked so that an already-disposed storage is not disposed a second
            // time.
            if (!this.projectStorage.isDisposed()) {
                this.projectStorage.dispose();
            }
            this.projectStorage = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        // The old storage is released before anything else, so a change to no project leaves the
        // storage null.
        if (this.projectStorage != null) {
            if (!this.projectStorage.isDisposed()) {
                this.projectStorage.dispose();
            }
            this.projectStorage = null;
        }
        if (ev.getNewValue() != null) {
            INetProxyProject netProxyProject = (INetProxyProject) ev.getNewValue();

            // The new storage is built from projectManager, not from the event value. The event
            // value is only checked for a workspace project, and Assert throws if there is none.
            Assert.isNotNull(netProxyProject.getWorkspaceProject());
            try {
                projectStorage =
                        new ProjectStorage(this.projectManager);
            } catch (StorageException e) {
                logger.log(
                        Level.SEVERE,
                        e.getMessage(),
                        e);
            }
        }
    }

    /***
     * Returns true if a project storage exists and the project storage modifies
     *
     * @return true if a project storage exists and the project storage modifies
     */
    public boolean isModifying() {
        // No storage, as after a failed build or with no project set, counts as not modifying.
        if (this.projectStorage != null) {
            if (this.projectStorage.isModifying()) {
                return true;
            }
        }
        return false;
    }

    /***
     * Returns the project storage
     * @return the project storage or null
     */
    public ProjectStorage getProjectStorage() {
        return this.projectStorage;
    }
}
