/*
 * Sets up the perspective's starting layout: a folder left of the editor area, given a quarter of
 * the space, that holds the project explorer view.
 */
package com.zalsania.usermanagement.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class WebFTPUserManagementPerspectiveFactory implements IPerspectiveFactory {
	public WebFTPUserManagementPerspectiveFactory() {	}
	
	@Override
	public void createInitialLayout(IPageLayout layout) {

		final String editorArea = layout.getEditorArea();

        final IFolderLayout folderLeft = layout.createFolder("left", IPageLayout.LEFT, (float) 0.25, editorArea);//$NON-NLS-1$
        folderLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);

	}

}
