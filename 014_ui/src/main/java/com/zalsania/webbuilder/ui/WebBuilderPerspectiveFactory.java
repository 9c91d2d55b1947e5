package com.zalsania.webbuilder.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Initial layout of the Web Builder perspective: the project explorer left of the editor area.
 */
public class WebBuilderPerspectiveFactory implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		String editorArea = layout.getEditorArea();
		
		// Folder "left" takes 25% of the width, to the left of the editor area.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		left.addView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
	}
}
