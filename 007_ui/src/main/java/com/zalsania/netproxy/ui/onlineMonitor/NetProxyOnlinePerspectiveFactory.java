/*
 * Builds the online perspective's starting layout with the editor area hidden. The online explorer
 * sits in a left folder, a right folder holds online view placeholders, and the console sits below
 * that.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class NetProxyOnlinePerspectiveFactory
implements IPerspectiveFactory
{
  public static final String  PERSPECTIVE_ID = "com.zalsania.netproxy.ui.NetProxyOnlinePerspective";


  public void createInitialLayout(IPageLayout layout)
  {
    String editorArea = layout.getEditorArea();

    IFolderLayout left = layout.createFolder("topLeft", IPageLayout.LEFT, 0.25f, editorArea);
    left.addView("com.zalsania.netproxy.ui.navigator.OnlineExplorer");
    // Hides the editor area, so the view folders fill the window.
    layout.setEditorAreaVisible(false);
    
    IFolderLayout topRight = layout.createFolder("topRight", IPageLayout.RIGHT, 0.25f, "topLeft");
    // The ":*" pattern lets online views opened with any secondary ID land in this folder. The
    // next line covers the view opened without one.
    topRight.addPlaceholder("com.zalsania.netproxy.ui.OnlineView:*");
    topRight.addPlaceholder("com.zalsania.netproxy.ui.OnlineView");

    IFolderLayout bottomRight = layout.createFolder("bottomRight", IPageLayout.BOTTOM, 0.66f, "topRight");
    bottomRight.addView("org.eclipse.ui.console.ConsoleView");
  }
}
