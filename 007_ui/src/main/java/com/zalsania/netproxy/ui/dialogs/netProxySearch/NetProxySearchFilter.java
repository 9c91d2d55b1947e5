package com.zalsania.netproxy.ui.dialogs.netProxySearch;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Keeps the tree elements whose label contains the search text, ignoring case. An empty search
 * text keeps every element.
 */
public class NetProxySearchFilter extends ViewerFilter {

	private String searchText = ""; //$NON-NLS-1$

	public void setSearchText(String searchText) {
		this.searchText = searchText == null ? "" : searchText.toLowerCase(Locale.ROOT); //$NON-NLS-1$
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (searchText.isEmpty()) {
			return true;
		}
		String label = element instanceof ProjectTreeElement ? ((ProjectTreeElement) element).getLabel() : null;
		return label != null && label.toLowerCase(Locale.ROOT).contains(searchText);
	}

}
