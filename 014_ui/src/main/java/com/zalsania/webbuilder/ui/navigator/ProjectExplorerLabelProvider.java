/*
 * Supplies images, text, colors and fonts for project tree elements by passing each element's
 * workspace resource to the wrapped workbench labels; any other element gets null. Loading the
 * class and creating each instance also look for the Project Explorer on the active page and
 * attach the shared hover listener to its tree, so marker popups work in the explorer currently
 * open. The static field holds the explorer last found.
 */
package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.navigator.markers.ProjectExplorerMouseTrackListener;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public class ProjectExplorerLabelProvider extends WorkbenchLabelProviderWrapper {

	/**
	 * Static, so one hover listener is shared by all instances and registered once on each Project
	 * Explorer tree that is found open.
	 */
	private static ProjectExplorerMouseTrackListener projectExplorerMouseTrackListener = new ProjectExplorerMouseTrackListener();

	/**
	 * The Project Explorer whose tree holds the hover listener; null until one is found open on the
	 * active page.
	 */
	private static ProjectExplorer projectExplorer = getProjectExplorer();

	static {
		if (projectExplorer != null) {
			addHoverListener();
		}
	}

	{
		// Each instance checks again, because the explorer may not have been open when the class
		// loaded, or may have been reopened as a new view object; the reference comparison keeps
		// the listener from being added twice to one tree.
		ProjectExplorer current = getProjectExplorer();
		if (current != null && current != projectExplorer) {
			projectExplorer = current;
			addHoverListener();
		}
	}

	private static void addHoverListener() {
		projectExplorer.getCommonViewer().getTree().addMouseTrackListener(projectExplorerMouseTrackListener);

		projectExplorer.getCommonViewer().getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				projectExplorer.getCommonViewer().getTree()
						.removeMouseTrackListener(projectExplorerMouseTrackListener);
			}
		});
	}

	@Override
	public Image getImage(Object element) {
		// The parent provider is given the plain resource, not the tree element; every label
		// method below uses this same pattern.
		if (element instanceof IProjectTreeElement) {
			return super.getImage(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof IProjectTreeElement) {
			return super.getStyledText(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IProjectTreeElement) {
			return super.getText(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof IProjectTreeElement) {
			return super.getForeground(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}
	}

	@Override
	public Color getBackground(Object element) {
		if (element instanceof IProjectTreeElement) {
			return super.getBackground(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}
	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof IProjectTreeElement) {
			return super.getFont(((IProjectTreeElement) element).getResource());
		} else {
			return null;
		}

	}

	private static ProjectExplorer getProjectExplorer() {
		ProjectExplorer projectExplorer = null;
		IWorkbenchPage activePage = getActiveWorkbenchPage();
		if (activePage != null) {
			// findView returns null when no view with this ID is open on the page; the cast
			// expects that view to be a ProjectExplorer.
			projectExplorer = (ProjectExplorer) activePage.findView("org.eclipse.ui.navigator.ProjectExplorer");
		}
		return projectExplorer;
	}

	private static IWorkbenchPage getActiveWorkbenchPage() {
		IWorkbenchPage result = null;
		// With no active window, for example off the UI thread, null passes upward and no listener
		// is attached.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			result = window.getActivePage();
		}
		return result;
	}

}
