/*
 * Reverses the ascending order of LibraryExplorerSorter for most elements. compare takes the
 * inherited result and swaps 1 and -1.
 */
package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;

/** 
 * Descending sorting for the library explorer elements by id.
 */
public class LibraryExplorerDescendingSorterById extends LibraryExplorerSorter {

	public LibraryExplorerDescendingSorterById() {
		super();
	}

	public LibraryExplorerDescendingSorterById(Collator collator) {
		super(collator);
	}

	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = super.compare(viewer, e1, e2);
		// Category and object element tree elements keep the ascending result, so only other pairs
		// are reversed.
		if((e1 instanceof CategoryTreeElement) || (e2 instanceof CategoryTreeElement) ||
				(e1 instanceof ObjectElementTreeElement) || (e2 instanceof ObjectElementTreeElement)) {
			return result;
		}
		// Only exactly 1 and -1 are swapped. Any other value passes through unchanged; for
		// example, a category difference of 2 stays 2.
		if(result==1) {
			return -1;
		} else if(result == -1) {
			return 1;
		}
		return result;
	}
	
	@Override
	public int category(Object element) {
		return super.category(element);
	}
}
