/*
 * Supplies the library explorer viewer with one root element for an INetProxyProject input:
 * getElements wraps the project in a LibraryExplorerRootTreeElement, stores it in the inherited
 * rootChildren array and returns that array. Any other input yields null. inputChanged runs the
 * inherited handling first and then calls disposeRootChildren.
 */
package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerContentProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider implementation of the library explorer
 */
public class LibraryExplorerContentProvider extends
		ProjectExplorerContentProvider {


	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof INetProxyProject) {
			// The root element is built once, and later calls return the same one-element array
			// until rootChildren is null again.
			if (rootChildren == null) {
				INetProxyProject project = (INetProxyProject) inputElement;
				LibraryExplorerRootTreeElement element = new LibraryExplorerRootTreeElement(
						viewer, project);
				rootChildren = new ProjectTreeElement[] { element };
			}
			return rootChildren;
		}
		return null;
	}



	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		super.inputChanged(viewer, oldInput, newInput);
		disposeRootChildren();
	}

	/**
	 * These empty overrides replace the inherited project-manager listener hooks, so this provider
	 * registers no such listener.
	 */
	@Override
	protected void addProjectManagerListener() {
		// do nothing
	}

	@Override
	protected void removeProjectManagerListener() {
		// do nothing
	}

}
