/*
 * Sorts navigator elements into categories by class. A subclass fills a class-to-rank map once,
 * during construction, and category returns the rank of a registered class the element is an
 * instance of.
 */
package com.zalsania.netproxy.ui.navigator;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ViewerSorter;

public abstract class CommonNavigatorSorter extends ViewerSorter {

	private Map<Class<?>, Integer> itemsOrder;

	public CommonNavigatorSorter() {
		initializeItemsOrder();
	}

	public CommonNavigatorSorter(Collator collator) {
		super(collator);
		initializeItemsOrder();
	}

	/**
	 * Called on initialization of content order
	 * 
	 * @param itemsOrder
	 */
	protected abstract void initializeItemsOrder(Map<Class<?>, Integer> itemsOrder);

	/**
	 * An element that matches no registered class falls into category 0, and so sorts among all
	 * other unmatched elements.
	 */
	@Override
	public int category(Object element) {
		for (Class<?> itemType : itemsOrder.keySet()) {
			if (itemType.isInstance(element)) {
				return itemsOrder.get(itemType);
			}
		}
		return 0;
	}

	private void initializeItemsOrder() {
		itemsOrder = new HashMap<>();
		initializeItemsOrder(itemsOrder);
	}

}
