package com.zalsania.netproxy.shared;

import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import java.util.function.Predicate;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Shows a boolean bean property of each element as a checked or unchecked image; elements that
 * the paint predicate rejects show nothing.
 */
public class CheckedLabelProvider extends ObservableMapCellLabelProvider {

	private Predicate<Object> paintPredicate;

	public CheckedLabelProvider(IObservableSet observableSet, String propertyName) {
		super(ObservablesHelper.createObservableMap(propertyName, observableSet));
	}

	public void setPaintPredicate(Predicate<Object> paintPredicate) {
		this.paintPredicate = paintPredicate;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (paintPredicate != null && !paintPredicate.test(element)) {
			cell.setImage(null);
			return;
		}
		String icon = Boolean.TRUE.equals(attributeMaps[0].get(element)) ? "icons/checked.png" : "icons/unchecked.png"; //$NON-NLS-1$ //$NON-NLS-2$
		cell.setImage(ResourceManager.getPluginImage(Activator.PLUGIN_ID, icon));
	}
}
