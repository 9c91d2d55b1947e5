/*
 * Decides which diagnostic tree items stay visible in a JFace viewer while a search string is set.
 * An item passes when the string appears, ignoring case, in its own name or in the name of any
 * item below it. Instance, element and bit items also pass when an item above them matches, so a
 * match keeps its ancestors and its subtree on screen. Object items never look upward and bit
 * items never look downward. Both helper walks compare against the one search string given at
 * construction.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration;

import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.BitDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.DiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ElementDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.InstanceDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ObjectDiagnosticTreeItem;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DiagnosticConfigurationEditorFilter extends ViewerFilter {
	/**
	 * Assigned only in the constructor, so a new search means installing a new filter.
	 */
	private String searchString;

	public DiagnosticConfigurationEditorFilter(String searchString) {
		this.searchString = searchString;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// A null or empty search keeps every item.
		if (searchString == null || searchString.length() == 0) {
			return true;
		} else {
			// Item is an object ?
			if (element instanceof ObjectDiagnosticTreeItem) {
				// Descendants are tested before the item's own name, so a parent stays visible for
				// a deeper match; for example, search "temp" keeps an object whose element is
				// named "Temperature".
				if (checkChildrens((DiagnosticTreeItem) element))
					return true;

				if (StringUtils.containsIgnoreCase(((ObjectDiagnosticTreeItem) element).getName(), searchString))
					return true;
			} else // Item is an instance ?
			if (element instanceof InstanceDiagnosticTreeItem) {
				if (checkChildrens((DiagnosticTreeItem) element))
					return true;
				// The upward walk starts at the instance itself, so its own name is tested there
				// before its ancestors.
				if (checkParents((DiagnosticTreeItem) element))
					return true;

				if (StringUtils.containsIgnoreCase(((InstanceDiagnosticTreeItem) element).getName(), searchString))
					return true;
			} else // Item is an element ?
			if (element instanceof ElementDiagnosticTreeItem) {
				if (checkChildrens((DiagnosticTreeItem) element))
					return true;
				// Here the upward walk starts at the parent passed in by the viewer, which is cast
				// to DiagnosticTreeItem, rather than at the item.
				if (checkParents((DiagnosticTreeItem) parentElement))
					return true;

				if (StringUtils.containsIgnoreCase(((ElementDiagnosticTreeItem) element).getName(), searchString))
					return true;
			} else // Item is an bit ?
			if (element instanceof BitDiagnosticTreeItem) {
				if (checkParents((DiagnosticTreeItem) parentElement))
					return true;

				if (StringUtils.containsIgnoreCase(((BitDiagnosticTreeItem) element).getName(), searchString))
					return true;
			}

		}

		// Reached when a search is set and nothing matched, or when the item is none of the four
		// handled types.
		return false;
	}

	/**
	 * Helper function to check the parents
	 *
	 * @param parent
	 *            Parent element
	 * @return True if matches
	 */
	private boolean checkParents(DiagnosticTreeItem parent) {
		// Ends the upward walk once it has passed the root.
		if (parent == null)
			return false;

		String name = null;

		// Unknown item types leave name null, which containsIgnoreCase treats as no match.
		if (parent instanceof ObjectDiagnosticTreeItem)
			name = ((ObjectDiagnosticTreeItem) parent).getName();

		if (parent instanceof InstanceDiagnosticTreeItem)
			name = ((InstanceDiagnosticTreeItem) parent).getName();

		if (parent instanceof ElementDiagnosticTreeItem)
			name = ((ElementDiagnosticTreeItem) parent).getName();

		if (parent instanceof BitDiagnosticTreeItem)
			name = ((BitDiagnosticTreeItem) parent).getName();

		if (StringUtils.containsIgnoreCase(name, searchString))
			return true;

		// Recurses through getParent until a name matches or the root is passed.
		return checkParents(parent.getParent());
	}

	/**
	 * Helper function to check the childrens
	 *
	 * @param item
	 *            Child element
	 * @return True if matches
	 */
	private boolean checkChildrens(DiagnosticTreeItem item) {
		boolean result = false;
		String name;

		for (DiagnosticTreeItem child : item.getChildren()) {
			// Depth first: a child's whole subtree is searched before the child's own name.
			result = checkChildrens(child);
			if (result)
				break;

			name = null;

			if (child instanceof ObjectDiagnosticTreeItem)
				name = ((ObjectDiagnosticTreeItem) child).getName();

			if (child instanceof InstanceDiagnosticTreeItem)
				name = ((InstanceDiagnosticTreeItem) child).getName();

			if (child instanceof ElementDiagnosticTreeItem)
				name = ((ElementDiagnosticTreeItem) child).getName();

			if (child instanceof BitDiagnosticTreeItem)
				name = ((BitDiagnosticTreeItem) child).getName();

			if (StringUtils.containsIgnoreCase(name, searchString))
				return true;
		}

		// False when there are no children; a true from the recursion breaks the loop and is
		// returned here.
		return result;
	}
}
