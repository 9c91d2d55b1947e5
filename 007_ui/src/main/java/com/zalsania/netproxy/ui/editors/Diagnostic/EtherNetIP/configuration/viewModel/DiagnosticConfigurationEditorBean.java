/*
 * Holds the view model behind the EtherNetIP diagnostic configuration editor: a one-way list
 * binding pushes the core manager's "configurations" list into the elements property, converting
 * each entry into an element tree item. Every setElements call rebuilds a three-level tree under
 * rootItem (object items, then instance items, then element items). The rebuild reuses object and
 * instance items already in the tree when they refer to the same object or instance, and disposes
 * items that drop out. Setting filterText replaces the filters array, and every setter fires a
 * property change so viewers can bind to it. dispose first tears down the binding context, then
 * the tree root.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.DiagnosticConfigurationEditorFilter;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters.DiagnosticConfigToDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.DiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ElementDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.InstanceDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ObjectDiagnosticTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.ViewerFilter;

/** Bean data structure for binding to the Viewer */
public class DiagnosticConfigurationEditorBean extends DisposableItem
{
	// Members
	private IEtherNetIPDiagnosticConfigurationManager coreModel = null;
	/**
	 * Created in the constructor and disposed in dispose; it owns the binding that feeds
	 * setElements.
	 */
	private DataBindingContext m_bindingContext;

	// Diagnostic tree
	private DiagnosticTreeItem rootItem = new DiagnosticTreeItem();
	/**
	 * BeanProperties resolves the property through getElements/setElements by this name, so the
	 * value and the accessor names must stay in step.
	 */
	public static final String PROP_ELEMENTS = "elements";
	/**
	 * Flat list of element items in binding order; the tree under rootItem is derived from it on
	 * each set.
	 */
	private ElementDiagnosticTreeItem[] elements = new ElementDiagnosticTreeItem[0];

	/** Viewer filter */
	public static final String PROP_FILTERS = "filters";
	/**
	 * An empty array means no filtering; setFilterText leaves either zero filters or one.
	 */
	private ViewerFilter[] filters = new ViewerFilter[0];

	/** Fast search filter */
	public static final String PROP_FILTER_TEXT = "filterText";
	/**
	 * Starts empty, matching the empty filters array.
	 */
	private String filterText = ""; //$NON-NLS-1$

	//---------------------------------------------------------------------------
	// Public Methods
	//---------------------------------------------------------------------------
	/**
	 * Diagnostic Configuration Editor Bean
	 * @param diagnosticConfigManager Configuration data
	 */
	public DiagnosticConfigurationEditorBean(IEtherNetIPDiagnosticConfigurationManager diagnosticConfigManager)
	{
		// Must be assigned before initDataBinding, which observes coreModel.
		coreModel = diagnosticConfigManager;
		m_bindingContext = initDataBinding();
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// The binding context is disposed by running it through exec on its own validation realm
		// rather than on the calling thread.
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());

		rootItem.dispose();
	}

	//---------------------------------------------------------------------------
	// Accessor
	//---------------------------------------------------------------------------
	/**
	 * getCoreModel
	 */
	public IEtherNetIPDiagnosticConfigurationManager getCoreModel()
	{
		return coreModel;
	}

	/**
	 * root item for monitoring tree
	 * @return -
	 */
	public DiagnosticTreeItem getRootItem()
	{
		return rootItem;
	}

	/**
	 * Elements for monitoring tree
	 * @return -
	 */
	public ElementDiagnosticTreeItem[] getElements()
	{
		return elements;
	}

	/**
	 * Elements for monitoring tree
	 * @param elements -
	 */
	public void setElements(ElementDiagnosticTreeItem[] elements)
	{
		// Reset rootItem elements (tree structure map)
		ElementDiagnosticTreeItem[] oldElements = this.elements;
		// Both locals hold the prior array: one is passed to the change event, the other is diffed
		// below.
		ElementDiagnosticTreeItem[] previousElements = this.elements;
		this.elements = elements;
		// The event fires before the tree is rebuilt, so listeners see the new elements while
		// rootItem still has its old children.
		firePropertyChange(PROP_ELEMENTS, previousElements, elements);

		// Dispose of the elements that have been removed
		Object[] removed = ArrayComparer.getRemoved(oldElements, this.elements);
		for (Object elementItem : removed)
		{
			((ElementDiagnosticTreeItem) elementItem).dispose();
		}

		// Create tree structure
		Map<ObjectDiagnosticTreeItem, Map<InstanceDiagnosticTreeItem, List<ElementDiagnosticTreeItem>>> mapItems =
				createTreeMap(rootItem, this.elements);

		// Add the values back into the observed object map in structured order
		DiagnosticTreeItem[] oldObjects = rootItem.getChildren();
		// Map keys come out in ascending object id order, because createTreeMap builds a TreeMap
		// keyed on that id.
		rootItem.setChildren(mapItems.keySet().toArray(new DiagnosticTreeItem[0]));

		// Dispose of any old objects from viewer in case they aren't being used in the tree anymore
		Object[] removedObjectItems = ArrayComparer.getRemoved(oldObjects, rootItem.getChildren());
		for (Object objectItem : removedObjectItems)
		{
			((DiagnosticTreeItem) objectItem).dispose();
		}
	}
	/** Viewer filter
	 * @return -
	 */
	public ViewerFilter[] getFilters()
	{
		return filters;
	}

	/** Viewer filter
	 * @param filters - ViewerFilter[]
	 */
	public void setFilters(ViewerFilter[] filters)
	{
		ViewerFilter[] previousFilters = this.filters;
		this.filters = filters;
		// Fires even when the new array equals the old one.
		firePropertyChange(PROP_FILTERS, previousFilters, filters);
	}

	/** Fast search filter
	 * @return -
	 */
	public String getFilterText()
	{
		return filterText;
	}

	/** Fast search filter
	 * @param text -
	 */
	public void setFilterText(String text)
	{
		// This local shadows the field and keeps the old text for the event.
		String filterText = this.filterText;
		this.filterText = text;
		firePropertyChange(PROP_FILTER_TEXT, filterText, text);

		// Update fast search filter when the filterText is set
		if (this.filterText == null || this.filterText.isEmpty())
		{
			// Null or empty text clears all filtering. Each call fires two events: filterText
			// first, then filters.
			setFilters(new ViewerFilter[0]);
		}
		else
		{
			// Any previous filter is replaced, not added to, so at most one text filter is active.
			setFilters(new ViewerFilter[] { new DiagnosticConfigurationEditorFilter(this.filterText) });
		}
	}

	/**
	 * Groups elements by object, then by instance, and wires up parent and child links. Example:
	 * e1 (object id 5, instance I1), e2 (object id 2, instance I3), e3 (object id 5, instance I1)
	 * yields {obj2: {I3: [e2]}, obj5: {I1: [e1, e3 sorted by name]}}. The rootItem argument is
	 * read only to find existing object items; its children are set by the caller.
	 */
	private Map<ObjectDiagnosticTreeItem, Map<InstanceDiagnosticTreeItem, List<ElementDiagnosticTreeItem>>> createTreeMap(
			DiagnosticTreeItem rootItem, ElementDiagnosticTreeItem[] elements)
	{
		// Create set of the objects in the existing tree
		Set<ObjectDiagnosticTreeItem> objectItems = new HashSet<>(Arrays.asList(getObjectTreeItems(rootItem)));

		// Create tree structure
		Map<ObjectDiagnosticTreeItem, Map<InstanceDiagnosticTreeItem, List<ElementDiagnosticTreeItem>>> mapItems =
				new TreeMap<>(new Comparator<ObjectDiagnosticTreeItem>()
				{
					@Override
					public int compare(ObjectDiagnosticTreeItem o1, ObjectDiagnosticTreeItem o2)
					{
						// Keys compare only by object id, so the TreeMap treats two object items
						// with equal ids as one key.
						return Long.compare(o1.getObject().getId(), o2.getObject().getId());
					}
				});

		for (ElementDiagnosticTreeItem elementTreeItem : elements)
		{
			// Null here means this element did not create the object or instance entry in this
			// pass, so the entry is looked up below.
			Map<InstanceDiagnosticTreeItem, List<ElementDiagnosticTreeItem>> instanceMap = null;
			List<ElementDiagnosticTreeItem> elementTreeItemList = null;

			// Find object tree Item in structured Map (key is Object tree item)
			ObjectDiagnosticTreeItem objItem = getObjectItemFromSet(mapItems.keySet(),
					elementTreeItem.getElement().getInstance().getObject());
			// Lookup order is the map built so far, then the previous tree, then a new item.
			if (objItem == null)
			{
				// Look in previous treeset for matching Object/Instance Tree items
				objItem = getObjectItemFromSet(objectItems, elementTreeItem.getElement().getInstance().getObject());

				// No matching Tree item so create one
				if (objItem == null)
				{
					objItem = new ObjectDiagnosticTreeItem();
					objItem.setObject(elementTreeItem.getElement().getInstance().getObject());
				}

				// Create the nested map of instance tree items
				instanceMap = new HashMap<>();
				// A newly added object key starts with an empty instance map.
				mapItems.put(objItem, instanceMap);
			}

			// Find instance tree Item in structured Map (key is Instance tree item)
			if (instanceMap == null)
			{
				// The object was already keyed by an earlier element in this pass.
				instanceMap = mapItems.get(objItem);
			}
			InstanceDiagnosticTreeItem instItem = getInstanceItemFromSet(instanceMap.keySet(),
					elementTreeItem.getElement().getInstance());
			if (instItem == null)
			{
				// Look in previous treeset for matching Object/Instance Tree items
				Set<InstanceDiagnosticTreeItem> treeInstanceItemSet = new HashSet<>(
						Arrays.asList(getInstanceTreeItems(objItem)));
				// Reads the object item's children as they were before this rebuild, since
				// setChildren only runs in the second loop.
				instItem = getInstanceItemFromSet(treeInstanceItemSet, elementTreeItem.getElement().getInstance());
				if (instItem == null)
				{
					instItem = new InstanceDiagnosticTreeItem();
					instItem.setInstance(elementTreeItem.getElement().getInstance());
				}

				// Create List of Element Tree items
				elementTreeItemList = new ArrayList<>();
				// A new instance key starts with an empty element list, which the next lines fill.
				instanceMap.put(instItem, elementTreeItemList);
			}

			// Find element items in structured Map (key is Instance tree item)
			if (elementTreeItemList == null)
			{
				elementTreeItemList = instanceMap.get(instItem);
			}
			// The list is re-sorted after each add, so it is always ordered by name.
			elementTreeItemList.add(elementTreeItem);

			// Sort instance element tree items
			elementTreeItemList.sort(new Comparator<ElementDiagnosticTreeItem>()
			{
				@Override
				public int compare(ElementDiagnosticTreeItem o1, ElementDiagnosticTreeItem o2)
				{
					// String.compareTo is case-sensitive: "B" sorts before "a".
					return o1.getName().compareTo(o2.getName());
				}

			});

		}

		// Add instance/Object references into the tree structure
		for (ObjectDiagnosticTreeItem objItem : mapItems.keySet())
		{
			// Second pass: every grouping is complete, so children arrays and parent links can be
			// set in one go.
			Map<InstanceDiagnosticTreeItem, List<ElementDiagnosticTreeItem>> instMap = mapItems.get(objItem);

			// Sort Instance Tree items
			List<InstanceDiagnosticTreeItem> instanceSorter = new ArrayList<>(instMap.keySet());
			Collections.sort(instanceSorter, new Comparator<InstanceDiagnosticTreeItem>()
			{
				@Override
				public int compare(InstanceDiagnosticTreeItem o1, InstanceDiagnosticTreeItem o2)
				{
					return o1.getName().compareTo(o2.getName());
				}

			});
			// Instances under each object are ordered by name.
			objItem.setChildren(instanceSorter.toArray(new DiagnosticTreeItem[instanceSorter.size()]));
			for (InstanceDiagnosticTreeItem instanceItem : instanceSorter)
			{
				// Parent links are set here, not during grouping, so a reused item's parent is
				// overwritten with its current object item.
				instanceItem.setParent(objItem);

				List<ElementDiagnosticTreeItem> elemList = instMap.get(instanceItem);
				instanceItem.setChildren(elemList.toArray(new DiagnosticTreeItem[elemList.size()]));
				for (ElementDiagnosticTreeItem elemItem : elemList)
				{
					elemItem.setParent(instanceItem);
				}
			}
		}
		return mapItems;
	}

	private ObjectDiagnosticTreeItem getObjectItemFromSet(Collection<ObjectDiagnosticTreeItem> set, IObjectDefinition object)
	{
		// Matches on object identity (==), not equals, and returns the first hit or null.
		Optional<ObjectDiagnosticTreeItem> opt = set.stream().filter(objectItem -> objectItem.getObject() == object).findFirst();
		if (opt.isPresent())
		{
			return opt.get();
		}
		return null;
	}

	private ObjectDiagnosticTreeItem[] getObjectTreeItems(DiagnosticTreeItem treeRootItem)
	{
		DiagnosticTreeItem[] items = treeRootItem.getChildren();
		// Assumes every child of the root is an ObjectDiagnosticTreeItem; any other type makes the
		// cast throw ClassCastException.
		ObjectDiagnosticTreeItem[] objectItems = new ObjectDiagnosticTreeItem[items.length];
		for (int i = 0; i < objectItems.length; i++)
		{
			objectItems[i] = (ObjectDiagnosticTreeItem) items[i];
		}
		return objectItems;
	}

	private InstanceDiagnosticTreeItem getInstanceItemFromSet(Collection<InstanceDiagnosticTreeItem> set, IInstance object)
	{
		// Matches on instance identity (==), returning the first hit or null.
		Optional<InstanceDiagnosticTreeItem> opt = set.stream().filter(objectItem -> objectItem.getInstance() == object)
				.findFirst();
		if (opt.isPresent())
		{
			return opt.get();
		}
		return null;
	}

	private InstanceDiagnosticTreeItem[] getInstanceTreeItems(ObjectDiagnosticTreeItem item)
	{
		DiagnosticTreeItem[] items = item.getChildren();
		List<InstanceDiagnosticTreeItem> result = new ArrayList<>();
		for (DiagnosticTreeItem treeItem : items)
		{
			// Same assumption as for the root: every child of an object item must be an
			// InstanceDiagnosticTreeItem.
			result.add((InstanceDiagnosticTreeItem) treeItem);
		}
		return result.toArray(new InstanceDiagnosticTreeItem[result.size()]);
	}

	//---------------------------------------------------------------------------
	// Private Methods
	//---------------------------------------------------------------------------
	private DataBindingContext initDataBinding()
	{
		DataBindingContext context = new DataBindingContext();

		// Observes this bean's elements property, which is written through setElements.
		IObservableList listThis = BeanProperties.list(PROP_ELEMENTS).observe(this);
		IObservableList listDatabase = BeanProperties.list("configurations").observe(coreModel);
		UpdateListStrategy modelToTarget = new UpdateListStrategy();
		modelToTarget.setConverter(new DiagnosticConfigToDiagnosticTreeItem());
		// POLICY_NEVER stops edits to elements from flowing back to the core model. In the
		// model-to-target direction, each configuration is converted into an element tree item.
		context.bindList(listThis, listDatabase, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);

		return context;
	}
}
