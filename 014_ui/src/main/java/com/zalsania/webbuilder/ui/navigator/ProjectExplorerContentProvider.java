/*
 * Serves the project explorer for Web Builder. A tree element gives its own children, the
 * workspace project of the manager's current project gives that project's tree, and everything
 * else gives none. As a pipelined provider it swaps the children proposed for any parent for its
 * own list and empties additions made directly under the current project. It passes parents,
 * removals, refreshes and updates through unchanged. The constructor injects the manager from the
 * bundle's Eclipse context, so the manager must be available there when the navigator creates the
 * provider.
 */
package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.util.Arrays;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.IPipelinedTreeContentProvider;
import org.eclipse.ui.navigator.PipelinedShapeModification;
import org.eclipse.ui.navigator.PipelinedViewerUpdate;

/**
 * Shows the content tree of the current Web Builder project below its workspace project, in place
 * of the project's resources (the navigator content overrides the resource content, whose children
 * it replaces here).
 */
public class ProjectExplorerContentProvider implements IPipelinedTreeContentProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	@Inject
	private IWebBuilderProjectManager manager;

	public ProjectExplorerContentProvider() {
		// This fills manager before any other method runs, and the methods below use it without a
		// null check.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Tree elements are tested first, so their children do not depend on which project is
		// current.
		if (parentElement instanceof IProjectTreeElement) {
			return ((IProjectTreeElement) parentElement).getChildren();
		}
		IWebBuilderProject project = manager.getProject();
		// Any other workspace project, including one that is not the manager's current project,
		// gets no children.
		if (parentElement instanceof IProject && project != null && parentElement.equals(project.getWorkspaceProject())) {
			return project.getTree();
		}
		return NO_CHILDREN;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IProjectTreeElement) {
			IProjectTreeElement parent = ((IProjectTreeElement) element).getParent();
			// A top-level element has no parent element, so the workspace project of its resource
			// is returned instead, matching the getChildren branch that lists the tree under that
			// project.
			return parent != null ? parent : ((IProjectTreeElement) element).getResource().getProject();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void getPipelinedChildren(Object aParent, Set theCurrentChildren) {
		// Whatever parent comes in, the proposed children are replaced by getChildren's answer.
		// That answer is empty for anything but tree elements and the current project, so a
		// folder's proposed resources vanish as well.
		theCurrentChildren.clear();
		theCurrentChildren.addAll(Arrays.asList(getChildren(aParent)));
	}

	/**
	 * Top-level elements are left as the other contents proposed them.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPipelinedElements(Object anInput, Set theCurrentElements) {
	}

	@Override
	public Object getPipelinedParent(Object anObject, Object aSuggestedParent) {
		// The resource content's suggested parent is kept as it is.
		return aSuggestedParent;
	}

	@Override
	public PipelinedShapeModification interceptAdd(PipelinedShapeModification anAddModification) {
		// resources added to the project itself stay hidden, as getPipelinedChildren hides them
		IWebBuilderProject project = manager.getProject();
		// Only additions whose parent is the current workspace project are emptied. Additions
		// under folders or under other projects pass on untouched.
		if (project != null && project.getWorkspaceProject().equals(anAddModification.getParent())) {
			anAddModification.getChildren().clear();
		}
		return anAddModification;
	}

	@Override
	public PipelinedShapeModification interceptRemove(PipelinedShapeModification aRemoveModification) {
		return aRemoveModification;
	}

	@Override
	public boolean interceptRefresh(PipelinedViewerUpdate aRefreshSynchronization) {
		// Returning false reports that the refresh was not changed, so the viewer carries it out
		// as requested.
		return false;
	}

	@Override
	public boolean interceptUpdate(PipelinedViewerUpdate anUpdateSynchronization) {
		return false;
	}

	/**
	 * No configuration or saved state is used, so these three methods do nothing.
	 */
	@Override
	public void init(ICommonContentExtensionSite aConfig) {
	}

	@Override
	public void restoreState(IMemento aMemento) {
	}

	@Override
	public void saveState(IMemento aMemento) {
	}
}
