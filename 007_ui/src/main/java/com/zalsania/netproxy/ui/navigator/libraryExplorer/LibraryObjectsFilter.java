package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Case-insensitive substring filter. Example: search "temp" shows category "Temperature" with
 * everything below it, and object "TempSensor" together with its enclosing categories.
 */
public class LibraryObjectsFilter extends ViewerFilter {

	/**
	 * Null or empty means no filtering.
	 */
	private String searchString;

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// check if search string is set
		if (searchString == null || searchString.length() == 0) {
			return true;
		}
		// check library root elements
		if (element instanceof LibraryRootTreeElement) {
			((TreeViewer) viewer).setExpandedState(element, true);
			// Library roots are always shown, and they are expanded as a side effect while a
			// search is active.
			return true;
		}
		// check categories
		if (element instanceof CategoryTreeElement) {
			CategoryTreeElement currentCategory = ((CategoryTreeElement) element);
			// check parents
			if (checkParents(currentCategory.getParent())) {
				return true;
			}
			// check current category and children
			return checkCategory(currentCategory, (TreeViewer) viewer);
		}
		// check object definitions
		if (element instanceof ObjectDefinitionTreeElement) {
			// cast to ObjectDefinitionTreeElement
			ObjectDefinitionTreeElement objElement = (ObjectDefinitionTreeElement) element;
			// check all parents
			if (checkParents(objElement.getParent())) {
				return true;
			}
			// check object name itself
			if (StringUtils.containsIgnoreCase(objElement.getLabel(), searchString)) {
				return true;
			}
		}
		// While searching, any other element type is hidden.
		return false;
	}

	/**
	 * Climbs only through categories. The first non-category parent, including a library root or
	 * null, ends the search with false.
	 */
	private boolean checkParents(ProjectTreeElement parent) {
		// check if is instance of CategoryTreeElement. There could be LibraryRootTreeElements.
		if (!(parent instanceof CategoryTreeElement)) {
			return false;
		}
		// check if current category matches search string
		if (StringUtils.containsIgnoreCase(parent.getLabel(), searchString)) {
			return true;
		}
		// recursively check all parent categories
		return checkParents(parent.getParent());
	}

	/**
	 * True if the category or any descendant matches. It expands the category only when a child
	 * matches, and stops at the first matching child.
	 */
	private boolean checkCategory(CategoryTreeElement category, TreeViewer viewer) {
		boolean found = false;

		// Check if the current element matches the searched string
		if (StringUtils.containsIgnoreCase(category.getLabel(), searchString)) {
			found = true;
		}
		// Check child items of this category
		ProjectTreeElement[] currentCategoryChildren = category.getChildren();
		if (currentCategoryChildren.length != 0) {
			// Check the children iterative for the search string
			for (ProjectTreeElement child : currentCategoryChildren) {
				// Check child categories
				if (child instanceof CategoryTreeElement && checkCategory((CategoryTreeElement) child, viewer)) {
					found = true;
					// Expansion is skipped while the viewer is busy, so it is not changed in the
					// middle of an update.
					if (!viewer.isBusy()) {
						viewer.setExpandedState(category, true);
					}
					// Stop searching because one item already matches
					break;
				}
				// Check child object definitions
				else if (child instanceof ObjectDefinitionTreeElement) {
					// Cast to ObjDef
					ObjectDefinitionTreeElement objElement = (ObjectDefinitionTreeElement) child;
					// Check if the element matches the searched string
					if (StringUtils.containsIgnoreCase(objElement.getLabel(), searchString)) {
						found = true;
						if (!viewer.isBusy()) {
							viewer.setExpandedState(category, true);
						}
						// Stop searching because one item already matches
						break;
					}
				}
			}
		}

		return found;
	}

}
