package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import javax.inject.Inject;

import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Shows the content tree of the current Web Builder project below its workspace project.
 */
public class ProjectExplorerContentProvider implements ITreeContentProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	@Inject
	private IWebBuilderProjectManager manager;

	public ProjectExplorerContentProvider() {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IProjectTreeElement) {
			return ((IProjectTreeElement) parentElement).getChildren();
		}
		IWebBuilderProject project = manager.getProject();
		if (parentElement instanceof IProject && project != null && parentElement.equals(project.getWorkspaceProject())) {
			return project.getTree();
		}
		return NO_CHILDREN;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IProjectTreeElement) {
			IProjectTreeElement parent = ((IProjectTreeElement) element).getParent();
			return parent != null ? parent : ((IProjectTreeElement) element).getResource().getProject();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
