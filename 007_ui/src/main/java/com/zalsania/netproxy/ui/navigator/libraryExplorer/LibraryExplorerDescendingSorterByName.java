/*
 * Inverts the LibraryExplorerSorterByName result only when both elements are category tree
 * elements, or when neither is a category or an object element tree element. Pairs with a user
 * category, an object element, or a category beside a non-category keep the ascending result.
 */
package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.UserCategoryTreeElement;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;

/**
 * Descending sorting for the library explorer elements by name.
 */
public class LibraryExplorerDescendingSorterByName extends
		LibraryExplorerSorterByName {
	
	public LibraryExplorerDescendingSorterByName() {
		super();
	}

	public LibraryExplorerDescendingSorterByName(Collator collator) {
		super(collator);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = super.compare(viewer, e1, e2);
		if((e1 instanceof UserCategoryTreeElement) || (e2 instanceof UserCategoryTreeElement)) {
			return result;
		}
		if((e1 instanceof ObjectElementTreeElement) || (e2 instanceof ObjectElementTreeElement)) {
			return result;
		}
		// A category beside a non-category keeps the ascending result, so categories stay on the
		// same side of other items in both directions.
		if((e1 instanceof CategoryTreeElement) && !(e2 instanceof CategoryTreeElement)) {
			return result;
		}
		if(!(e1 instanceof CategoryTreeElement) && (e2 instanceof CategoryTreeElement)) {
			return result;
		}
		if((e1 instanceof CategoryTreeElement) && (e2 instanceof CategoryTreeElement) ) {
			// Any positive result becomes -1 and any negative result becomes 1. For example, a
			// name difference of 3 turns into -1.
			if(result >= 1) {
				return -1;
			} else if(result <=-1) {
				return 1;
			}
			return result;
		}

		
		if(result >= 1) {
			return -1;
		} else if(result <= -1) {
			return 1;
		}
		return result;
	}
	
	@Override
	public int category(Object element) {
		return super.category(element);
	}

}
