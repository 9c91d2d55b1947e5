package com.zalsania.usermanagement.ui.navigator.projectExplorer;

import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectRootTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeGroupRightsElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeUserAccountsElement;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders entries by category first: root and user accounts 0, group rights 1, folders 2.
 */
public class ProjectExplorerSorter extends ViewerSorter {

	private Map<Class<?>, Integer> itemsOrder;

	/**
	 * Constructs a new project explorer sorter.
	 */
	public ProjectExplorerSorter() {
		// Filled during construction, so a subclass override runs before that subclass's own
		// fields are initialized.
		initializeItemsOrder();
	}

	/**
	 * Constructs a new project explorer sorter given a collator to
	 * order elements.
	 * @param collator the collator used to compare element labels
	 */
	public ProjectExplorerSorter(final Collator collator) {
		super(collator);
		initializeItemsOrder();
	}

	/**
	 * Initialize the item order instances used for sorting.
	 */
	private void initializeItemsOrder() {
		itemsOrder = new HashMap<Class<?>, Integer>();
		initializeItemsOrder(itemsOrder);
	}

	/**
	 * This method must be overwritten in case any subclasses of the sorter
	 * or the items it must sort, are added to the project explorer tree.
	 *
	 * @param orderMap the map to set the order for the items.
	 */
	protected void initializeItemsOrder(final Map<Class<?>, Integer> orderMap) {
		orderMap.put(IProjectRootTreeElement.class, 0);
		// Shares category 0 with the root, so the label comparison decides their relative order.
		orderMap.put(IProjectTreeUserAccountsElement.class, 0);
		orderMap.put(IProjectTreeGroupRightsElement.class, 1);
		orderMap.put(IFolder.class, 2);
	}

	@Override
	public int category(final Object element) {
		// HashMap order is not fixed; an element matching several keys may get any of their
		// categories.
		for (Class<?> itemType : itemsOrder.keySet()) {
			if (itemType.isInstance(element)) {
				return itemsOrder.get(itemType);
			}
		}
		// Unlisted types fall into category 0 with the root and user accounts.
		return 0;
	}
}
