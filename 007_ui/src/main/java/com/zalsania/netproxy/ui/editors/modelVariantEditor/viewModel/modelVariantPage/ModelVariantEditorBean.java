/*
 * Keeps the view model behind a model variant editor page: a flat, ordered array of instance items
 * that a two-way binding keeps in step with the variant's instances, and a tree built from that
 * array under a hidden root. The tree has object items grouped by object definition, instance
 * items below them and element items below those. Every change to the instance list, whether
 * adding, removing or reordering, builds a new array and passes it to setInstances, which rebuilds
 * the tree and disposes the nodes that dropped out. Selection changes recompute the remove,
 * set-default and move flags, which are published as bean properties alongside the title and
 * filter settings, and dispose tears down the tree and the binding context.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.ApplicationMultiEditorFilter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters.IInstaceArrayToInstanceTreeItemArrayConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters.InstanceTreeItemArrayToIInstanceArrayConverter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.ViewerFilter;

public class ModelVariantEditorBean extends DisposableItem {
	
	/**
	 * These strings are also the bean property names that BeanProperties observes on this bean, so
	 * each must match its getter and setter.
	 */
	public static final String PROP_TITLE = "title";
	public static final String PROP_INSTANCES = "instances";
	public static final String PROP_NUMBER_FORMAT = "numberFormat";
	
	public static final String PROP_CURRENT_SELECTIONS = "currentSelections";
	public static final String PROP_CAN_REMOVE = "canRemove";
	public static final String PROP_CAN_SET_DEFAULT = "canSetDefault";
	public static final String PROP_CAN_MOVE_DOWN = "canMoveDown";
	public static final String PROP_CAN_MOVE_UP = "canMoveUp";
	
	public static final String PROP_FILTERS = "filters";
	public static final String PROP_FILTER_TEXT = "filterText"; 
	
	/**
	 * Hidden root of the tree; setInstances fills it with ObjectTreeItems, which getObjectItems
	 * relies on when it casts them.
	 */
	private TreeItem rootItem = new TreeItem();
	
	private IModelVariant modelVariant;
	private DataBindingContext m_bindingContext;
	
	private String title;
	/**
	 * Source order of instances; within each object the order here becomes the order of its
	 * children in the tree, and the move operations reorder by swapping entries here.
	 */
	private InstanceTreeItem[] instances = new InstanceTreeItem[] {};
	
	private EditorNumberFormat numberFormat = EditorNumberFormat.Dec;
	/**
	 * Null until the first setCurrentSelections call; the button checks and the remove, move and
	 * set-default actions all read it.
	 */
	private List<TreeItem> currentSelections;
	
	private boolean canRemove;
	private boolean canSetDefault;
	private boolean canMoveDown;
	private boolean canMoveUp;
	
	private ViewerFilter[] filters = new ViewerFilter[] {};
	private String filterText = "";
	
	/**
	 * Attached only to selected ElementTreeItems, so the set-default flag is re-evaluated when one
	 * of them changes its overridden state while it stays selected.
	 */
	private PropertyChangeListener overridenListener = (evt) -> {
		setCanSetDefault(canSetDefuaultCurrentSelection());
	};

	/**
	 * The bindings are created at once, so the model variant must be stored before initDataBinding
	 * runs; binding the instances fills the tree from the variant's current list.
	 */
	public ModelVariantEditorBean(IModelVariant modelVariant) {
		this.modelVariant = modelVariant;
		
		m_bindingContext = initDataBinding();
	}

	/**
	 * Builds two bindings in one context: instances flow both ways through the tree-item
	 * converters, while the title only flows from the variant's name to this bean.
	 */
	private DataBindingContext initDataBinding() {
		DataBindingContext bindingContext = new DataBindingContext();
		
		// Binding for list of instances
		IObservableValue listThis = BeanProperties.value(PROP_INSTANCES).observe(this);
		IObservableValue listDatabase = BeanProperties.value("instances").observe(modelVariant);
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		// The target-to-model converter turns the edited InstanceTreeItem array back into the
		// model's instance array; the model-to-target converter does the reverse when the variant
		// changes.
		targetToModel.setConverter(new InstanceTreeItemArrayToIInstanceArrayConverter());
		modelToTarget.setConverter(new IInstaceArrayToInstanceTreeItemArrayConverter());
		
		bindingContext.bindValue(
			listThis, listDatabase,
			targetToModel, 
			modelToTarget
		);
		
		// Title binding
		IObservableValue valueThisTitle = BeanProperties.value(PROP_TITLE).observe(this);
		IObservableValue valueVariantName = BeanProperties.value("name").observe(modelVariant);
		UpdateValueStrategy modelToTargetTitle = new UpdateValueStrategy();
		// Converts the name with "%s", so a null name is shown as the text "null" rather than
		// leaving the title null.
		modelToTargetTitle.setConverter(new Converter(String.class, String.class) {
			
			@Override
			public Object convert(Object fromObject) {
				return String.format("%s", fromObject);
			}
			
		});
		
		// POLICY_NEVER on the target-to-model side means setting the title here never renames the
		// variant.
		bindingContext.bindValue(
			valueThisTitle, 
			valueVariantName, 
			new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
			modelToTargetTitle
		);
		
		return bindingContext;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		String oldTitle = this.title;
		this.title = title;
		firePropertyChange(PROP_TITLE, oldTitle, title);
	}
	

	/**
	 * Builds a new array on each call, so callers can wrap or scan it without touching the root's
	 * own children array.
	 */
	private ObjectTreeItem[] getObjectItems() {
		TreeItem[] data = rootItem.getChildren();
		ObjectTreeItem[] items = new ObjectTreeItem[data.length]; 
		for (int i = 0; i < items.length; i++) {
			items[i] = (ObjectTreeItem) data[i];
		}
		
		return items;
	}
	
	public InstanceTreeItem[] getInstances() {
		return instances;
	}
	
	/**
	 * Replaces the array and fires the change that the binding writes back to the variant, then
	 * disposes the instance items ArrayComparer.getRemoved reports between the old and new arrays.
	 * The new array is then regrouped under object items, reusing object items already under the
	 * root so surviving ones keep their identity and name binding.
	 */
	public void setInstances(InstanceTreeItem[] instances) {
		InstanceTreeItem[] oldInstances = this.instances;
		InstanceTreeItem[] previousInstances = this.instances;
		this.instances = instances;
		firePropertyChange(PROP_INSTANCES, previousInstances, instances);
		
		Object[] removed = ArrayComparer.getRemoved(oldInstances, this.instances);
		for (Object instanceItem : removed) {
			((InstanceTreeItem) instanceItem).dispose();
		}
		
		// Snapshot of the current object items, used to reuse the node for a definition that still
		// has instances.
		Set<ObjectTreeItem> objectItems = new HashSet<>(Arrays.asList(getObjectItems()));
		// Keys are ordered by object id, so object nodes appear in ascending id order whatever the
		// instance order: instances a, b, c of objects with ids 7, 3, 7 give the root [3: b] then
		// [7: a, c].
		Map<ObjectTreeItem, List<InstanceTreeItem>> mapItems = new TreeMap<>(
			new Comparator<ObjectTreeItem>() {
				@Override
				public int compare(ObjectTreeItem o1, ObjectTreeItem o2) {
					return Long.compare(o1.getObject().getId(), o2.getObject().getId());
				}
			}
		);
		
		// Find or create object tree items for all instances
		for (InstanceTreeItem instanceItem : instances) {
			List<InstanceTreeItem> instanceItemList = null;
			// Looks first among the object items already collected in this pass, then among those
			// under the root before this call, and only then creates a new node; definitions are
			// compared by identity.
			ObjectTreeItem objItem = getObjectItemFromSet(mapItems.keySet(), instanceItem.getObject());
			if (objItem == null) {
				objItem = getObjectItemFromSet(objectItems, instanceItem.getObject());
				if (objItem == null) {
					objItem = new ObjectTreeItem();
					objItem.setObject(instanceItem.getObject());
				}
				instanceItemList = new ArrayList<>();
				mapItems.put(objItem, instanceItemList);
			}
			
			// Still null here only when the object item was already a map key, so its existing
			// list is fetched.
			if (instanceItemList == null) {
				instanceItemList = mapItems.get(objItem);
			}
			instanceItemList.add(instanceItem);
		}
		
		// Now parent instance items to their respective object items
		for (ObjectTreeItem objItem : mapItems.keySet()) {
			List<InstanceTreeItem> instanceItems = mapItems.get(objItem);
			// The children array is replaced wholesale; instance items keep the relative order
			// they had in the instances array.
			objItem.setChildren(instanceItems.toArray(new TreeItem[0]));
			for (InstanceTreeItem instanceItem : instanceItems) {
				instanceItem.setParent(objItem);
			}
		}
		
		// Finally set new children
		TreeItem[] oldObjects = rootItem.getChildren();
		rootItem.setChildren(mapItems.keySet().toArray(new TreeItem[0]));
		Object[] removedObjectItems = ArrayComparer.getRemoved(oldObjects, rootItem.getChildren());
		for (Object objectItem : removedObjectItems) {
			((TreeItem) objectItem).dispose();
		}
	}


	/**
	 * Returns the first item whose definition is the same reference as object, or null when none
	 * matches, including for an empty collection.
	 */
	private ObjectTreeItem getObjectItemFromSet(Collection<ObjectTreeItem> set, IObjectDefinition object) {
		Optional<ObjectTreeItem> opt = set.stream().filter((objectItem) -> objectItem.getObject() == object).findFirst();
		if (opt.isPresent()) {
			return opt.get();
		} else {
			return null;
		}
	}

	public void setNumberFormat(EditorNumberFormat format) {
		EditorNumberFormat oldFormat = this.numberFormat;
		this.numberFormat = format;
		firePropertyChange(PROP_NUMBER_FORMAT, oldFormat, format);
	}
	
	public EditorNumberFormat getNumberFormat() {
		return numberFormat;
	}
	
	public List<TreeItem> getCurrentSelections() {
		return currentSelections;
	}

	/**
	 * Moves the overridden-value listener from the old selection to the new one; the flags are
	 * recomputed after the field is replaced because checkButtons reads it. Re-passing the same
	 * list, as the move methods do, detaches and then reattaches the listener, so it is not left
	 * registered twice.
	 */
	public void setCurrentSelections(List<TreeItem> currentSelections) {
		// Remove listeners to old selections:
		if (this.currentSelections != null && this.currentSelections.size() > 0) {
			for (TreeItem treeItem : this.currentSelections) {
				if (treeItem instanceof ElementTreeItem) {
					treeItem.removePropertyChangeListener("overridenValue", overridenListener);
				}
			}
		}
		
		List<TreeItem> oldSelections = this.currentSelections;
		this.currentSelections = currentSelections;
		
		firePropertyChange(PROP_CURRENT_SELECTIONS, oldSelections, currentSelections);
		
		checkButtons();
		
		// Add listeners to new selections:
		if (this.currentSelections == null || this.currentSelections.size() <= 0) {
			return;
		}
		for (TreeItem treeItem : this.currentSelections) {
			if (treeItem instanceof ElementTreeItem) {
				treeItem.addPropertyChangeListener("overridenValue", overridenListener);
			}
		}
	}

	/**
	 * canRemove needs a non-empty selection in which every item is either an object item whose
	 * instances are all editable or an editable instance item; a single element item in the
	 * selection turns it off. Moving needs exactly one selected instance item with a neighbour in
	 * that direction under its object.
	 */
	private void checkButtons() {
		setCanRemove(
			!currentSelections.isEmpty() && currentSelections.stream().allMatch((element) -> {
				if (element instanceof ObjectTreeItem) {
					for (TreeItem instanceElem : ((ObjectTreeItem) element).getChildren()) {
						if (!((InstanceTreeItem) instanceElem).getInstance().isEditable()) {
							return false;
						}
					}
					return true;
				} else if (element instanceof InstanceTreeItem){
					if (((InstanceTreeItem) element).getInstance().isEditable()) {
						return true;
					}
				}
				
				return false;
			})
		);
		setCanSetDefault(canSetDefuaultCurrentSelection());
		setCanMoveUp(
			currentSelections.size() == 1
				&& currentSelections.get(0) instanceof InstanceTreeItem 
				&& canInstanceMoveUp((InstanceTreeItem) currentSelections.get(0))
		);
		setCanMoveDown(
			currentSelections.size() == 1 
				&& currentSelections.get(0) instanceof InstanceTreeItem 
				&& canInstanceMoveDown((InstanceTreeItem) currentSelections.get(0))
		);
	}

	/**
	 * True only when the selection is non-empty and every item is an element item whose overridden
	 * value is set.
	 */
	private boolean canSetDefuaultCurrentSelection() {
		if (!currentSelections.isEmpty() &&
				currentSelections.stream().allMatch((o) -> o instanceof ElementTreeItem && ((ElementTreeItem)o).getOverridenValue())) {
				return true;
		} else {
			return false;
		}
	}
	
	public boolean getCanRemove() {
		return canRemove;
	}
	
	public void setCanRemove(boolean canRemove) {
		Boolean oldValue = this.canRemove;
		this.canRemove = canRemove;
		firePropertyChange(PROP_CAN_REMOVE, oldValue, canRemove);
	}
	
	public boolean getCanSetDefault() {
		return canSetDefault;
	}
	
	public void setCanSetDefault(boolean canSetDefault) {
		Boolean oldValue = this.canSetDefault;
		this.canSetDefault = canSetDefault;
		firePropertyChange(PROP_CAN_SET_DEFAULT, oldValue, canSetDefault);
	}
	
	
	public boolean getCanMoveUp() {
		return canMoveUp;
	}
	
	public void setCanMoveUp(boolean canMoveUp) {
		Boolean oldValue = this.canMoveUp;
		this.canMoveUp = canMoveUp;
		firePropertyChange(PROP_CAN_MOVE_UP, oldValue, canMoveUp);
	}
	
	/**
	 * Uses the position among the parent's children, which follows the order in the instances
	 * array; with children [a, b, c], b at index 1 can move up and a at index 0 cannot.
	 */
	private boolean canInstanceMoveUp(InstanceTreeItem instanceItem) {
		TreeItem parent = instanceItem.getParent();
		if (Arrays.asList(parent.getChildren()).indexOf(instanceItem) > 0) {
			return true;
		}
		
		return false;
	}
	
	public boolean getCanMoveDown() {
		return canMoveDown;
	}
	
	public void setCanMoveDown(boolean canMoveDown) {
		Boolean oldValue = this.canMoveDown;
		this.canMoveDown = canMoveDown;
		firePropertyChange(PROP_CAN_MOVE_DOWN, oldValue, canMoveDown);
	}
	
	/**
	 * Mirror of canInstanceMoveUp: with children [a, b, c], c at index 2 is not below 3 - 1 = 2,
	 * so it cannot move down, while b can.
	 */
	private boolean canInstanceMoveDown(InstanceTreeItem instanceItem) {
		TreeItem parent = instanceItem.getParent();
		if (Arrays.asList(parent.getChildren()).indexOf(instanceItem) < parent.getChildren().length -1) {
			return true;
		}
		
		return false;
	}
	
	public ViewerFilter[] getFilters() {
		return filters;
	}
	
	public void setFilters(ViewerFilter[] filters) {
		ViewerFilter[] oldFilters = this.filters;
		this.filters = filters;
		firePropertyChange(PROP_FILTERS, oldFilters, filters);
	}
	
	public String getFilterText() {
		return filterText;
	}
	
	/**
	 * Fires the text change first, then derives the filters: null or empty text clears them, and
	 * any other text yields one ApplicationMultiEditorFilter built from it.
	 */
	public void setFilterText(String text) {
		String oldText = this.filterText;
		this.filterText = text;
		firePropertyChange(PROP_FILTER_TEXT, oldText, text);
		
		if (this.filterText == null || this.filterText.isEmpty()) {
			setFilters(new ViewerFilter[] {});
		} else {
			setFilters(new ViewerFilter[] {
				new ApplicationMultiEditorFilter(this.filterText)	
			});
		}
	}
	
	/**
	 * Creates count new instance items for each definition, each holding one element item per
	 * object element with that element's default value and attributes, appends them after the
	 * existing instances and returns only the new ones. Numbering continues from the object's
	 * current child count: an object with 2 instances and count 3 gets "Instance - 2", "Instance -
	 * 3" and "Instance - 4".
	 */
	public List<InstanceTreeItem> addObjects(IObjectDefinition[] objects, int count) {
		List<InstanceTreeItem> result = new ArrayList<>();
		for (IObjectDefinition object : objects) {
			
			int startIndex = 0;
			// Reads the tree as it was before this call, since setInstances runs only after the
			// loop.
			ObjectTreeItem objectTreeItem = getObjectItemFromSet(Arrays.asList(getObjectItems()), object);
			if (objectTreeItem != null) {
				startIndex = objectTreeItem.getChildren().length;
			}
			
			InstanceTreeItem[] instanceItems = new InstanceTreeItem[count];
			for (int instanceIndex = 0; instanceIndex < count; instanceIndex++) {
				instanceItems[instanceIndex] = new InstanceTreeItem();
				instanceItems[instanceIndex].setObject(object);
				instanceItems[instanceIndex].setName(String.format("Instance - %d", startIndex + instanceIndex));
				
				IObjectElement[] objectElements = object.getElements();
				ElementTreeItem[] elementItems = new ElementTreeItem[objectElements.length];
				for (int j = 0; j < objectElements.length; j++) {
					IObjectElement element = objectElements[j];
					
					elementItems[j] = new ElementTreeItem();
					elementItems[j].setObjectElement(element);
					elementItems[j].setValue(element.getDefaultValue());
					elementItems[j].setElementAttributes(element.getAttributes());
					// Elements get their parent here; the instance items get theirs later, when
					// setInstances groups them under object items.
					elementItems[j].setParent(instanceItems[instanceIndex]);
				}
				
				instanceItems[instanceIndex].setChildren(elementItems);
			}
			
			result.addAll(Arrays.asList(instanceItems));
		}
		
		// Appending leaves the existing instances in place, so the new items go last under their
		// object.
		List<InstanceTreeItem> list = new ArrayList<>(Arrays.asList(instances));
		list.addAll(result);
		setInstances(list.toArray(new InstanceTreeItem[] {}));
		
		return result;
	}

	/**
	 * Each object or instance item triggers its own setInstances call, so the tree is rebuilt once
	 * per selected item; element items are skipped.
	 */
	public void removeCurrentSelection() {
		for (TreeItem treeItem : currentSelections) {
			if (treeItem instanceof ObjectTreeItem) {
				removeObject((ObjectTreeItem) treeItem);
				continue;
			}
			
			if (treeItem instanceof InstanceTreeItem) {
				removeInstance((InstanceTreeItem) treeItem);
				continue;
			}
		}
	}
	
	/**
	 * Drops every child of the object item from the array; with no instances left, setInstances
	 * disposes the object node.
	 */
	public void removeObject(ObjectTreeItem objectItem) {
		List<InstanceTreeItem> list = new ArrayList<>(Arrays.asList(instances));
		list.removeAll(Arrays.asList(objectItem.getChildren()));
		setInstances(list.toArray(new InstanceTreeItem[] {}));
	}
	
	public void removeInstance(InstanceTreeItem instanceItem) {
		List<InstanceTreeItem> list = new ArrayList<>(Arrays.asList(instances));
		list.remove(instanceItem);
		setInstances(list.toArray(new InstanceTreeItem[] {}));
	}
	
	/**
	 * Does nothing unless the last computed flag allows it, which also means a single instance
	 * item is selected.
	 */
	public void moveUpCurrentSelection() {
		if (!canMoveUp) {
			return;
		}
		
		moveUp((InstanceTreeItem) currentSelections.get(0));
		
		// Re-apply the selection so the button states are recomputed.
		setCurrentSelections(currentSelections);
	}

	/**
	 * Swaps the item with the nearest earlier instance of the same object id in the flat array,
	 * leaving other objects' instances between them untouched: [A1, B1, A2] with A2 moved up gives
	 * [A2, B1, A1]. An earlier instance of the same object must exist; canInstanceMoveUp checks
	 * the tree equivalent before moveUpCurrentSelection calls this.
	 */
	public void moveUp(InstanceTreeItem item) {
		List<InstanceTreeItem> list = new ArrayList<>(Arrays.asList(instances));
		int index = list.indexOf(item);
		int indexTo = -1;
		for (int i = index -1; i > -1; i--) {
			if (list.get(i).getObject().getId() == list.get(index).getObject().getId()) {
				indexTo = i;
				break;
			}
		}
		Collections.swap(list, index, indexTo);
		
		setInstances(list.toArray(new InstanceTreeItem[] {}));
	}
	
	public void moveDownCurrentSelection() {
		if (!canMoveDown) {
			return;
		}
		
		moveDown((InstanceTreeItem) currentSelections.get(0));
		
		// Re-apply the selection so the button states are recomputed.
		setCurrentSelections(currentSelections);
	}
	
	/**
	 * Mirror of moveUp, searching forward: [A1, B1, A2] with A1 moved down gives [A2, B1, A1].
	 */
	public void moveDown(InstanceTreeItem item) {
		List<InstanceTreeItem> list = new ArrayList<>(Arrays.asList(instances));
		int index = list.indexOf(item);
		int indexTo = -1;
		for (int i = index + 1; i < list.size(); i++) {
			if (list.get(i).getObject().getId() == list.get(index).getObject().getId()) {
				indexTo = i;
				break;
			}
		}
		
		Collections.swap(list, index, indexTo);
		
		setInstances(list.toArray(new InstanceTreeItem[] {}));
	}
	
	/**
	 * Each selected item is cast to ElementTreeItem, which the canSetDefault rule ensures while
	 * the action is enabled; every value goes back to its element's default and the flag is
	 * cleared.
	 */
	public void setDefaultToCurrentSelection() {
		for (TreeItem treeItem : currentSelections) {
			ElementTreeItem item = (ElementTreeItem) treeItem;
			item.setValue(item.getObjectElement().getDefaultValue());
		}
		setCanSetDefault(false);
	}
	
	/**
	 * Same test that checkButtons applies to object items; an object item with no instances counts
	 * as editable.
	 */
	public boolean isObjectEditable(ObjectTreeItem element) {
		for (Object object : element.getChildren()) {
			if (!((InstanceTreeItem)object).getInstance().isEditable()) {
				return false;
			}
		}
		
		return true;
	}

	public TreeItem getRootItem() {
		return rootItem;
	}
	
	/**
	 * Disposes the whole tree through the root, then the binding context inside its validation
	 * realm, where its bindings belong.
	 */
	@Override
	public void dispose() {
		super.dispose();
		rootItem.dispose();
		m_bindingContext.getValidationRealm().exec(() -> {
			m_bindingContext.dispose();
		});
	}

}
