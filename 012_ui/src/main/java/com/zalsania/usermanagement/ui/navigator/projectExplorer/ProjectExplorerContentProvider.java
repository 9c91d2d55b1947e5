/*
 * Builds the tree from the project manager's current project, which it reads on every call rather
 * than keeping. Under that project's workspace project it lists the children of a new root
 * element, and under tree elements it lists their own children. The provider registers its
 * listener on the manager when it is constructed and removes it in dispose. Each project change
 * refreshes the last viewer passed to inputChanged through asyncExec, so the refresh runs on that
 * viewer's display thread whichever thread fires the event.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer;

import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectRootTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.internal.ProjectRootTreeElement;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Puts the "User Accounts" and "Group Access Matrix" nodes under the active user management
 * project, and refreshes the tree when the project manager switches projects.
 */
public class ProjectExplorerContentProvider implements ITreeContentProvider {

	/**
	 * Fetched once at construction; the same manager must be used in dispose to remove the
	 * listener.
	 */
	private final IWebFTPUserManagementProjectManager projectManager = WebFTPUserManagementCore.getDefault().getProjectManager();

	private Viewer viewer;

	/**
	 * The viewer is copied to a local, so the queued runnable refreshes the viewer seen when the
	 * event fired. Disposal is checked again inside because the control can be disposed before the
	 * runnable runs.
	 */
	private final PropertyChangeListener projectListener = evt -> {
		Viewer current = viewer;
		if (current != null && !current.getControl().isDisposed()) {
			current.getControl().getDisplay().asyncExec(() -> {
				if (!current.getControl().isDisposed()) {
					current.refresh();
				}
			});
		}
	};

	public ProjectExplorerContentProvider() {
		projectManager.addPropertyChangeListener(IWebFTPUserManagementProjectManager.PROP_PROJECT, projectListener);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
	}

	@Override
	public void dispose() {
		projectManager.removePropertyChangeListener(IWebFTPUserManagementProjectManager.PROP_PROJECT, projectListener);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		IWebFTPUserManagementProject project = projectManager.getProject();
		// A new root element is built on every call. With no current project, or for another
		// workspace project, this branch is skipped.
		if (project != null && project.getWorkspaceProject().equals(parentElement)) {
			return new ProjectRootTreeElement(project, null).getChildren();
		}
		if (parentElement instanceof IProjectTreeElement) {
			return ((IProjectTreeElement) parentElement).getChildren();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IProjectTreeElement) {
			IProjectTreeElement parent = ((IProjectTreeElement) element).getParent();
			// Elements directly under the root report the workspace project as their parent,
			// matching getChildren, which lists them there; the root element itself never appears
			// in the tree.
			return parent instanceof IProjectRootTreeElement ? parent.getProject().getWorkspaceProject() : parent;
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Builds the full child list just to test whether it is empty.
		return getChildren(element).length > 0;
	}
}
