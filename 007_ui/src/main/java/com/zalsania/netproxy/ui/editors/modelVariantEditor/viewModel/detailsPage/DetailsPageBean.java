/*
 * View model for the details page. It mirrors the variant's instances as sorted tree items under a
 * root item, and holds the filter text, the viewer filters derived from it, the number format and
 * the unit code table used by the page. A one-way binding set up in the constructor passes the
 * variant's instance array through a converter into setInstances. setInstances disposes items that
 * were dropped, sorts the rest by object id and hands them to the root. Each setter fires a change
 * event under its matching constant, and dispose releases the root's items and the binding
 * context.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.units.IUnit;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.ApplicationMultiEditorFilter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.ViewerFilter;

public class DetailsPageBean extends DisposableItem {

	public final static String PROP_INSTANCES = "instances";
	public final static String PROP_FILTERS = "filters";
	public final static String PROP_FILTER_TEXT = "filterText";
	public final static String PROP_FORMAT = "format";

	private IModelVariant modelVariant;
	
	private DataBindingContext m_bindingContext;
	
	private TreeItem rootItem;
	
	private InstanceTreeItem[] instances;

	private ViewerFilter[] filters;
	
	private String filterText;
	
	private EditorNumberFormat format;
	
	private Map<String, IUnit> unitCodes;

	/**
	 * Fields get non-null defaults before the binding exists, so the first sync into setInstances
	 * has an empty array to compare against.
	 */
	public DetailsPageBean(IModelVariant variant) {
		rootItem = new TreeItem();
		instances = new InstanceTreeItem[0];
		filters = new ViewerFilter[0];
		filterText = "";
		format = EditorNumberFormat.Dec;
		
		unitCodes = new TreeMap<String, IUnit>();
		
		this.modelVariant = variant;
		
		// Units are loaded before the binding is created.
		fillUnits();
		
		m_bindingContext = initDataBinding();
	}

	@Override
	public void dispose() {
		super.dispose();
		rootItem.dispose();
		// The context is disposed inside its validation realm, where data binding objects expect
		// to be used.
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
	}
	
	private DataBindingContext initDataBinding() {
		DataBindingContext context = new DataBindingContext();
		
		IObservableValue listThis = BeanProperties.value(PROP_INSTANCES).observe(this);
		IObservableValue listDatabase = BeanProperties.value("instances").observe(modelVariant);
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		// The binding runs only from model to target: the variant's instance array is converted
		// into tree items, and POLICY_NEVER keeps changes made here from being written back to the
		// variant.
		modelToTarget.setConverter(new IInstaceArrayToDetailsBeanTreeItemArrayConverter(this));
		context.bindValue(listThis, listDatabase, 
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
		
		return context;
	}

	public TreeItem getRootItem() {
		return rootItem;
	}

	public Map<String, IUnit> getUnitCodes() {
		return unitCodes;
	}
	
	public ViewerFilter[] getFilters() {
		return this.filters;
	}
	
	public void setFilters(ViewerFilter[] filters) {
		ViewerFilter[] oldFilters = this.filters;
		this.filters = filters;
		firePropertyChange(PROP_FILTERS, oldFilters, filters);
	}

	public String getFilterText() {
		return this.filterText;
	}

	public void setFilterText(String text) {
		String oldFilterText = this.filterText;
		this.filterText = text;
		firePropertyChange(PROP_FILTER_TEXT, oldFilterText, text);
		// Non-empty text yields one filter built from it, while null or empty text clears the
		// filters; for example, "pump" gives one filter for "pump" and "" gives none.
		if (this.filterText != null && !this.filterText.isEmpty()) {
			this.setFilters(new ViewerFilter[]{new ApplicationMultiEditorFilter(this.filterText)});
		}
		else {
			this.setFilters(new ViewerFilter[0]);
		}
	}
	
	public EditorNumberFormat getFormat() {
		return format;
	}

	public void setFormat(EditorNumberFormat format) {
		EditorNumberFormat oldFormat = this.format;
		this.format = format;
		firePropertyChange(PROP_FORMAT, oldFormat, format);
	}

	public InstanceTreeItem[] getInstances() {
		return instances;
	}
	
	public void setInstances(InstanceTreeItem[] instances) {
		InstanceTreeItem[] oldInstances = this.instances;
		// The previous array is kept to find the removed items after the new one is assigned.
		InstanceTreeItem[] prevInstances = this.instances;
		this.instances = instances;
		firePropertyChange(PROP_INSTANCES, prevInstances, instances);
		
		//check and dispose all removed instances
		Object[] removed = ArrayComparer.getRemoved(oldInstances, this.instances);
		for (Object instanceItem : removed) {
			((InstanceTreeItem)instanceItem).dispose();
		}
		
		//sort instances by id
		Comparator<InstanceTreeItem> comparator = new Comparator<InstanceTreeItem>() {

			@Override
			public int compare(InstanceTreeItem o1, InstanceTreeItem o2) {
				// Sorts ascending by object id; Long.compare avoids the overflow that subtracting
				// ids could cause.
				return Long.compare(o1.getObject().getId(), o2.getObject().getId());
			}
		};
		
		// The sort runs after the change event and works in place, so listeners holding this array
		// see it reordered.
		Arrays.sort(this.instances, comparator);
		
		rootItem.setChildren(this.instances);
	}
	
	public void fillUnits() {
		// The empty code maps to null, so a blank unit code on the model resolves to no unit.
		// Calling fillUnits again overwrites entries by code instead of duplicating them.
		this.unitCodes.put("", null);
		for (IUnit unit : NetProxyCore.getUnits()) {
			this.unitCodes.put(unit.getCode(), unit);
		}
	}
	
}
