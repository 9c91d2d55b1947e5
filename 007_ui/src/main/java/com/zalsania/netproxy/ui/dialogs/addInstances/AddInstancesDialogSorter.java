/*
 * Orders instance items by their object's id, and instances of the same object by their index. Any
 * pair that is not two instance items falls back to the default ViewerSorter comparison.
 */
package com.zalsania.netproxy.ui.dialogs.addInstances;

import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class AddInstancesDialogSorter extends ViewerSorter {
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        if (e1 instanceof InstanceTreeItem && e2 instanceof InstanceTreeItem) {
            long id1 = ((InstanceTreeItem) e1).getObject().getId();
            long id2 = ((InstanceTreeItem) e2).getObject().getId();
            // instances of the same object are ordered by their index
            if (id1 == id2) {
                id1 = ((InstanceTreeItem) e1).getInstance().getIndex();
                id2 = ((InstanceTreeItem) e2).getInstance().getIndex();
            }
            // Comparing with < and == rather than subtracting the two longs avoids overflow when
            // turning them into an int.
            if (id1 < id2) return -1;
            else if (id1 == id2) return 0;
            return 1;
        }
        return super.compare(viewer, e1, e2);
    }
}
