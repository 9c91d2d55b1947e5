/*
 * Supplies the library tree for the add-objects dialog from a project input. The tree stops at
 * object definitions, so their elements are never offered for expansion.
 */
package com.zalsania.netproxy.ui.dialogs.addObjects;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.navigator.libraryExplorer.LibraryExplorerContentProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

public class LibraryObjectsContentProvider extends LibraryExplorerContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof INetProxyProject) {
            // The root children are built only on the first call. Later calls return the same
            // cached array, whichever project is passed.
            if (this.rootChildren == null) {
                INetProxyProject project = (INetProxyProject) inputElement;

                LibraryRootTreeElement root = new LibraryRootTreeElement(viewer, project);
                this.rootChildren = root.getChildren();
            }

            return this.rootChildren;
        }
        // Input that is not a project yields no elements.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof ObjectDefinitionTreeElement) {
            // Forcing false here keeps object definitions as the tree's leaves.
            return false;
        }
        return super.hasChildren(element);
    }
}
