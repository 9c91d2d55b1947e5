/*
 * Orders the rows of the model variant tree. Two objects are ordered by ascending object id. Two
 * instances keep the order they have in their parent's children list. Any other pairing, including
 * mixed types, uses the default ViewerSorter comparison.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ModelVariantPageSorter extends ViewerSorter 
{
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		if(e1 instanceof ObjectTreeItem && e2 instanceof ObjectTreeItem)
		{
			long e1Id = ((ObjectTreeItem) e1).getObject().getId();
			long e2Id = ((ObjectTreeItem) e2).getObject().getId();
			
			if(e1Id == e2Id)
			{
				return 0;
			}
			else
			{
				return e1Id < e2Id ? -1 : 1;
			}
		}
		
		if(e1 instanceof InstanceTreeItem && e2 instanceof InstanceTreeItem)
		{
			// Only e1's parent is scanned, and the first of the two found decides: with children
			// [A, B, C], compare(C, A) reaches A first and returns 1. The result is 0 if neither
			// is found.
			TreeItem parent = ((InstanceTreeItem) e1).getParent();
			for(TreeItem item : parent.getChildren())
			{
				if(item == e1) {return -1;}
				if(item == e2) {return 1;}
			}
			return 0;
		}
		
		return super.compare(viewer, e1, e2);
	}
}
