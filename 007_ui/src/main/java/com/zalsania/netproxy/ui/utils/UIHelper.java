/*
 * Static helpers for workbench UI code. fillObjectCategoriesTreeViewer configures a given
 * TreeViewer to show a project's user category subtree. It installs a filter, a content provider
 * whose single root is the user category, and a label provider that renames that root. It sets the
 * project as input last.
 */
package com.zalsania.netproxy.ui.utils;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.navigator.libraryExplorer.LibraryExplorerContentProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerLabelProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.StandardCategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.UserCategoryTreeElement;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIHelper {

  /**
   * Returns null when the workbench has no active window; otherwise returns that window's active
   * page, which may itself be null.
   */
  public static IWorkbenchPage getActiveWorkbenchPage()
  {
    IWorkbenchPage result = null;
    
    IWorkbenchWindow curWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    
    if(curWindow != null)
    {
      result = curWindow.getActivePage();
    }
    
    return result;
  }
  
  public static void fillObjectCategoriesTreeViewer(TreeViewer treeViewer, INetProxyProject project)
  {

    // Keeps only category and library root elements and rejects standard categories. Any other
    // element type, and its whole subtree, is hidden.
    ViewerFilter filter = new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element) {
        if ( !( (element instanceof CategoryTreeElement) || (element instanceof LibraryRootTreeElement) ) || 
                (element instanceof StandardCategoryTreeElement)) {
          return false;
        }
        return true;
      }
    };

    treeViewer.setFilters(new ViewerFilter[] { filter });

    // The root array holds exactly one UserCategoryTreeElement. It is built on the first call and
    // cached in rootChildren; an input that is not a project yields null.
    treeViewer.setContentProvider (
      new LibraryExplorerContentProvider() {

        @Override
        public Object[] getElements(Object inputElement) {
          if ( inputElement instanceof INetProxyProject ) {
            if ( rootChildren == null ) {
              INetProxyProject project = (INetProxyProject) inputElement;
              rootChildren = new ProjectTreeElement[] { new UserCategoryTreeElement(viewer, project, project.getLibrary().getUserCategory()) };
            }
            return rootChildren;
          }
          return null;
        }
      }
    );

    treeViewer.setLabelProvider(
      new ProjectExplorerLabelProvider() {
        @Override
        public String getText(Object element) {
          // Only the root user category gets this fixed label; all other elements use the project
          // explorer's text.
          if ( element instanceof UserCategoryTreeElement ) {
            return "User Object Definitions";
          }
          return super.getText(element);
        }
      }
    );
    
    // The input is set after the providers, because the viewer needs its content provider in place
    // when the input arrives.
    treeViewer.setInput(project);
    
  }
  
}
