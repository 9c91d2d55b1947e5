package com.zalsania.netproxy.ui.navigator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Class for filtering Navigators by a string (eg.: Device Library Explorer)
 * 
 */
public class BaseTextViewerFilter extends ViewerFilter {
	protected String searchString = "";
	protected CommonViewer tree;
	/**
	 * Whether to select all elements for empty search string
	 */
	protected boolean selectAllOnEmptyString = true;

	/**
	 * Constructor
	 * 
	 * @param aTree to filter
	 */
	public BaseTextViewerFilter(CommonViewer aTree) {
		tree = aTree;
	}

	/**
	 * Sets the new search text
	 * 
	 * @param searchText
	 */
	public void setSearchText(String searchText) {
		// The tree is expanded two levels on every change of the search text. The new text takes
		// effect only when the viewer is refreshed.
		tree.expandToLevel(2);
		searchString = searchText;
	}

	/**
	 * @return true if all elements should be selected because the current
	 *         search string is null or empty
	 */
	protected boolean checkString() {
		// Null and "" both count as empty. With selectAllOnEmptyString off, this is always false.
		if (selectAllOnEmptyString && ((searchString == null || searchString.isEmpty()))) {
			return true;
		}
		return false;
	}

	/**
	 * Default implementation select all!
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// The base filter keeps every element; subclasses override this using searchString.
		return true;
	}
}
