/*
 * Decides which tree items stay visible in the add-instances dialog by matching a fixed search
 * string, case-insensitively, against the text each item shows. An instance item stays visible
 * when its own label, any ancestor's label or any descendant's label contains the search string.
 * An element item stays visible when its own label or any ancestor's label contains it. A null or
 * empty search string shows every item.
 */
package com.zalsania.netproxy.ui.dialogs.addInstances;

import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class AddInstancesDialogFilter extends ViewerFilter {
    
    private String searchString;
    
    public AddInstancesDialogFilter(String searchString) {
        this.searchString = searchString;
    }
    
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Null and empty both mean no filtering, so every item passes.
        if (searchString == null || searchString.length() == 0) {
            return true;
        }
        else if (element instanceof InstanceTreeItem) {
            // A matching descendant keeps the instance visible so the match can still be reached.
            // checkParents is handed the item itself, so it tests the item's own label before
            // walking up.
            if (checkChildrens((TreeItem) element)) return true;
            if (checkParents((TreeItem) element)) return true;
            
            InstanceTreeItem instanceItem = ((InstanceTreeItem) element);
            String name = String.format("%s %s - %s", 
                    instanceItem.getObject().getIdAsHex(),
                    instanceItem.getObject().getName(), 
                    instanceItem.getName());
            if (StringUtils.containsIgnoreCase(name, searchString)) {
                return true;
            }
        }
        else if (element instanceof ElementTreeItem) {
            // The walk starts at the parent, so an element whose own label does not match is still
            // shown under a matching instance.
            if (checkParents((TreeItem) parentElement)) return true;
            if (StringUtils.containsIgnoreCase(
                    ((ElementTreeItem) element).getElementNameLabel(), searchString)) return true;
        }
        return false;
    }

    /**
     * Walks up through getParent until one label matches or the root's null parent ends the walk
     * with false. Items of other types leave name null, which containsIgnoreCase counts as no
     * match, so the walk simply continues upward.
     */
    private boolean checkParents(TreeItem parent) {
        if (parent == null) return false;
        
        String name = null;
        if (parent instanceof InstanceTreeItem) {
            InstanceTreeItem instanceItem = ((InstanceTreeItem) parent);
            name = String.format("%s %s - %s", 
                    instanceItem.getObject().getIdAsHex(),
                    instanceItem.getObject().getName(), 
                    instanceItem.getName());
        }
        if (parent instanceof ElementTreeItem) {
            name = ((ElementTreeItem) parent).getElementNameLabel();
        }
        
        if (StringUtils.containsIgnoreCase(name, searchString)) {
            return true;
        }
        
        return checkParents(parent.getParent());
    }

    private boolean checkChildrens(TreeItem item) {
        boolean result = false;
        for (TreeItem child : item.getChildren()) {
            // Each child's subtree is searched depth-first before its own label, and the loop
            // stops at the first match. An item with no children yields false.
            result = checkChildrens(child);
            if (result) break;
            
            String name = null;
            if (child instanceof InstanceTreeItem) {
                InstanceTreeItem instanceItem = ((InstanceTreeItem) child);
                name = String.format("%s %s - %s", 
                        instanceItem.getObject().getIdAsHex(),
                        instanceItem.getObject().getName(), 
                        instanceItem.getName());
            }
            if (child instanceof ElementTreeItem) {
                name = ((ElementTreeItem) child).getElementNameLabel();
            }
            if (StringUtils.containsIgnoreCase(name, searchString)) {
                return true;
            }
        }
        return result;
    }
}
