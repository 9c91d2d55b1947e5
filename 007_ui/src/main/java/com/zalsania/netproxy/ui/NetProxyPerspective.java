package com.zalsania.netproxy.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Layout of the netPROXY perspectives (the engineering one, com.zalsania.netproxy.ui.NetProxyPerspective,
 * and the basic one, com.zalsania.netproxy.ui.NetProxyBasicPerspective; NetProxyPlugin picks one by
 * licence): Project Explorer above the Library Explorer on the left, the editor area, and the
 * Problems view (the Alerts view with -DuseAlertsView=true) beside the Console below.
 */
public class NetProxyPerspective implements IPerspectiveFactory {

	private static final String ALERTS_VIEW_ID = "com.zalsania.netproxy.ui.alertsView"; //$NON-NLS-1$
	private static final String LIBRARY_EXPLORER_ID = "com.zalsania.netproxy.ui.navigator.LibraryExplorer"; //$NON-NLS-1$

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		left.addView(IPageLayout.ID_PROJECT_EXPLORER);

		IFolderLayout bottomLeft = layout.createFolder("bottomLeft", IPageLayout.BOTTOM, 0.6f, "left"); //$NON-NLS-1$ //$NON-NLS-2$
		bottomLeft.addView(LIBRARY_EXPLORER_ID);

		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		if ("true".equals(System.getProperty("useAlertsView"))) { //$NON-NLS-1$ //$NON-NLS-2$
			bottom.addView(ALERTS_VIEW_ID);
			bottom.addPlaceholder(IPageLayout.ID_PROBLEM_VIEW);
		} else {
			bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
			bottom.addPlaceholder(ALERTS_VIEW_ID);
		}
		bottom.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$

		layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
		layout.addShowViewShortcut(LIBRARY_EXPLORER_ID);
		layout.addShowViewShortcut(ALERTS_VIEW_ID);
	}
}
