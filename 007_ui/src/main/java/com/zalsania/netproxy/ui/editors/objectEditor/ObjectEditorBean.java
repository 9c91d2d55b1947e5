/*
 * Mirrors an IObjectDefinition as a bean that the object editor binds its widgets to, and keeps
 * the two in step through a DataBindingContext built in the constructor. The scalar properties and
 * the labels array are bound to the same-named properties of the definition, and the id flows only
 * from the definition into this bean. The element array passes through converters between
 * ObjectElementBean and the definition's element form. Element editing works on whole arrays: add,
 * remove and move build a new array, pass it to setElements, then reset the selection, which
 * recomputes the remove and move button flags. For standard definitions those flags stay false.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.objectEditor.editingSupport.BeanArrayToObjectElementArrayConverter;
import com.zalsania.netproxy.ui.editors.objectEditor.editingSupport.ObjectElementArrayToBeanArrayConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectEditorBean extends DisposableItem {

	/** DEFINITION PROPERTY */
	public final static String PROP_DEFINITION = "definition";

	/** ID PROPERTY */
	public final static String PROP_ID = "id";

	/** NAME PROPERTY */
	public final static String PROP_NAME = "name";

	/** NAME_ERROR PROPERTY */
	public final static String PROP_NAME_ERROR = "nameError";

	/** DESCRIPTION PROPERTY */
	public final static String PROP_DESCRIPTION = "description";

	/** VERSION PROPERTY */
	public final static String PROP_VERSION = "version";

	/** VERSION_ERROR PROPERTY */
	public final static String PROP_VERSION_ERROR = "versionError";

	/** TYPE_NAME PROPERTY */
	public final static String PROP_TYPENAME = "typename";

	/** LABELS PROPERTY */
	public static final String PROP_LABELS = "labels";

	/** ELEMENTS_COLLECTION PROPERTY */
	public static final String PROP_ELEMENTS = "elements";

	/** TYPE_NAME_ERROR PROPERTY */
	public final static String PROP_TYPENAME_ERROR = "typeNameError";

	/** CURRENT SELECTION PROPERTY */
	public final static String PROP_CURR_SEL = "currentSelection";

	/** ENABLED REMOVE PROPERTY */
	public final static String PROP_ENABLED_REMOVE = "enabledRemove";

	/** CAN MOVE SELECTION UP PROPERTY */
	public final static String PROP_CAN_SEL_MOVE_UP = "canSelMoveUp";

	/** CAN MOVE SELECTION DOWN PROPERTY */
	public final static String PROP_CAN_SEL_MOVE_DOWN = "canSelMoveDown";

	/** NUMBER FORMAT PROPERTY */
	public final static String PROP_NUMBER_FORMAT = "numberFormat";

	/** STANDARD PROPERTY */
	public final static String PROP_STANDARD = "standard";

	/**
	 * Databinding context
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * Object definition
	 */
	private IObjectDefinition definition;

	/**
	 * Object ID
	 */
	private long id;

	/**
	 * Object name
	 */
	private String name;

	/**
	 * Error with the name field
	 */
	private ValidationResult nameError;

	/**
	 * Object description
	 */
	private String description;

	/**
	 * Object version
	 */
	private String version;

	/**
	 * Error with the version field
	 */
	private ValidationResult versionError;

	/**
	 * Type name
	 */
	private String typename;

	/**
	 * Object labels
	 */
	private String[] labels = new String[0];

	/**
	 * Elements
	 */
	private ObjectElementBean[] elements = new ObjectElementBean[0];

	/**
	 * Current selection
	 */
	private ObjectElementBean[] currentSelection = new ObjectElementBean[0];

	/**
	 * Remove button of elements table is enabled/disabled
	 */
	private boolean isEnabledRemove;

	/**
	 * Move up button of elements table is enabled/disabled
	 */
	private boolean canSelMoveUp;

	/**
	 * Move down button of elements table is enabled/disabled
	 */
	private boolean canSelMoveDown;

	/**
	 * Base used to display numeric values, Dec by default; it is not bound to the definition, so
	 * it exists only in this bean.
	 */
	private EditorNumberFormat numberFormat = EditorNumberFormat.Dec;

	/**
	 * Error with the type name field
	 */
	private ValidationResult typeNameError;

	/**
	 * Read once from the definition in the constructor; when true, setCurrentSelection leaves the
	 * three button flags at false.
	 */
	private final boolean isStandard;

	public ObjectEditorBean(IObjectDefinition definition) {
		this.definition = definition;
		// The definition must be assigned before this call because the bindings observe it;
		// binding also pulls the definition's current values into this bean through its setters.
		m_bindingContext = this.initDataBinding();
		this.isStandard = this.definition.isStandard();
		if (isStandard) {
			// Standard definitions start with every element-editing button disabled, and
			// setCurrentSelection returns before it could enable them again.
			setEnabledRemove(false);
			setCanSelMoveDown(false);
			setCanSelMoveUp(false);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Context disposal is queued with asyncExec on the context's validation realm, so it runs
		// later on that realm, while the elements below are disposed straight away.
		m_bindingContext.getValidationRealm().asyncExec(() -> m_bindingContext.dispose());
		for (ObjectElementBean element : elements) {
			element.dispose();
		}
	}

	public IObjectDefinition getDefinition() {
		return definition;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		Long oldId = this.id;
		this.id = id;
		this.firePropertyChange(PROP_ID, oldId, id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		this.firePropertyChange(PROP_NAME, oldName, name);
	}

	public ValidationResult getNameError() {
		return nameError;
	}

	public void setNameError(ValidationResult nameError) {
		ValidationResult oldNameError = this.nameError;
		this.nameError = nameError;
		this.firePropertyChange(PROP_NAME_ERROR, oldNameError, nameError);
	}

	public ValidationResult getTypeNameError() {
		return typeNameError;
	}

	public void setTypeNameError(ValidationResult typeNameError) {
		ValidationResult oldTypeNameError = this.typeNameError;
		this.typeNameError = typeNameError;
		this.firePropertyChange(PROP_TYPENAME_ERROR, oldTypeNameError, typeNameError);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		this.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		String oldVersion = this.version;
		this.version = version;
		this.firePropertyChange(PROP_VERSION, oldVersion, version);
	}

	public ValidationResult getVersionError() {
		return versionError;
	}

	public void setVersionError(ValidationResult versionError) {
		ValidationResult oldVersionError = this.versionError;
		this.versionError = versionError;
		this.firePropertyChange(PROP_VERSION_ERROR, oldVersionError, versionError);
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		String oldTypename = this.typename;
		this.typename = typename;
		this.firePropertyChange(PROP_TYPENAME, oldTypename, typename);
	}

	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		String[] oldLabels = this.labels;
		this.labels = labels;
		this.firePropertyChange(PROP_LABELS, oldLabels, labels);
	}

	public void addLabel(String label) {
		// A label that is already present is ignored, so no change event fires.
		if (Arrays.asList(labels).contains(label)) {
			return;
		}

		// A new array is built rather than changing the current one in place, so the old and new
		// values passed to setLabels are different objects.
		List<String> newList = new ArrayList<>(Arrays.asList(this.labels));
		newList.add(label);
		setLabels(newList.toArray(new String[newList.size()]));
	}

	public void removeLabel(String label) {
		if (!Arrays.asList(labels).contains(label)) {
			return;
		}

		List<String> newList = new ArrayList<>(Arrays.asList(this.labels));
		// remove(Object) drops only the first equal entry; addLabel keeps entries unique, so that
		// is the only match.
		newList.remove(label);
		setLabels(newList.toArray(new String[newList.size()]));
	}

	public ObjectElementBean[] getCurrentSelection() {
		return currentSelection;
	}

	/**
	 * Sets current selection. Enables or disables "Remove"/"Move up"/"Move down"
	 * buttons
	 * 
	 * @param selection
	 */
	public void setCurrentSelection(ObjectElementBean[] selection) {
		ObjectElementBean[] currentSelection = this.currentSelection;
		this.currentSelection = selection;
		// The selection event fires before the standard check, so listeners see selection changes
		// even for standard definitions.
		this.firePropertyChange(PROP_CURR_SEL, currentSelection, selection);

		if (isStandard) {
			return;
		}

		// Remove is enabled for any non-empty selection; the move flags depend on where the
		// selected elements sit in the elements array.
		setEnabledRemove(this.currentSelection != null && this.currentSelection.length > 0);
		setCanSelMoveDown(canSelMoveDown());
		setCanSelMoveUp(canSelMoveUp());
	}

	public boolean isEnabledRemove() {
		return isEnabledRemove;
	}

	public void setEnabledRemove(boolean value) {
		Boolean oldValue = this.isEnabledRemove;
		this.isEnabledRemove = value;
		this.firePropertyChange(PROP_ENABLED_REMOVE, oldValue, value);
	}

	public boolean getCanSelMoveUp() {
		return this.canSelMoveUp;
	}

	public void setCanSelMoveUp(boolean value) {
		Boolean oldValue = this.canSelMoveUp;
		this.canSelMoveUp = value;
		this.firePropertyChange(PROP_CAN_SEL_MOVE_UP, oldValue, value);
	}

	public boolean getCanSelMoveDown() {
		return this.canSelMoveDown;
	}

	public void setCanSelMoveDown(boolean value) {
		Boolean oldValue = this.canSelMoveDown;
		this.canSelMoveDown = value;
		this.firePropertyChange(PROP_CAN_SEL_MOVE_DOWN, oldValue, value);
	}

	/**
	 * @return - true if selected elements can be moved up
	 */
	private boolean canSelMoveUp() {
		if (this.currentSelection == null || this.currentSelection.length == 0) {
			return false;
		}

		for (ObjectElementBean elem : this.currentSelection) {
			// Elements are compared by reference. With elements [a, b, c], the selection {b, c}
			// can move up, but {a, b} cannot because a is first.
			if (elem == elements[0]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @return - true if selected elements can be moved down
	 */
	private boolean canSelMoveDown() {

		if (this.currentSelection == null || this.currentSelection.length == 0) {
			return false;
		}

		for (ObjectElementBean elem : this.currentSelection) {
			// Any selected element in the last position blocks the move: with [a, b, c], {b, c}
			// gives false and {a, b} gives true.
			if (elem == elements[elements.length - 1]) {
				return false;
			}
		}

		return true;
	}

	public void setNumberFormat(EditorNumberFormat format) {
		EditorNumberFormat oldFormat = numberFormat;
		this.numberFormat = format;
		this.firePropertyChange(PROP_NUMBER_FORMAT, oldFormat, format);
	}

	public EditorNumberFormat getNumberFormat() {
		return numberFormat;
	}

	public ObjectElementBean[] getElements() {
		return elements;
	}

	public void setElements(ObjectElementBean[] elements) {
		ObjectElementBean[] oldElements = this.elements;
		// Both locals hold the previous array: one is passed to the change event, the other is
		// used to work out which elements left.
		ObjectElementBean[] currentElements = this.elements;
		this.elements = elements;
		this.firePropertyChange(PROP_ELEMENTS, currentElements, elements);

		// Each element that ArrayComparer.getRemoved reports between the old and new arrays is
		// disposed, after the change event has fired.
		Object[] removedElements = ArrayComparer.getRemoved(oldElements, this.elements);
		for (Object removedElement : removedElements) {
			((ObjectElementBean) removedElement).dispose();
		}
	}

	public ObjectElementBean addElement(boolean attributesSupport) {

		boolean ok = true;

		// The search starts at 1 and stops at the first number whose element name and variable
		// name are both unused.
		int num = 1;

		String name = null;
		String varName = null;

		do {
			ok = true;
			name = String.format("element_%d", num);
			varName = String.format("variable_%d", num);

			for (Object object : this.elements) {
				ObjectElementBean elem = (ObjectElementBean) object;

				// Example: with elements named element_1 and element_2, numbers 1 and 2 clash and
				// 3 passes. num ends one past the chosen value, but name and varName keep the
				// values from the passing round.
				if (elem.getName().equals(name) || elem.getVariableName().equals(varName)) {
					ok = false;
					break;
				}
			}
			num++;
		} while (ok == false);

		ObjectElementBean newElement = new ObjectElementBean();

		newElement.setObjectDefinition(this.definition);
		newElement.setName(name);
		newElement.setVariableName(varName);
		newElement.setDescription("");
		// New elements default to a single byte with default value ElementValue(TYPE_BYTE, 1);
		// attributes are ApplicationToNetwork when attributesSupport is true, otherwise None.
		newElement.setType(DataType.TYPE_BYTE);
		newElement.setCount(1);
		newElement.setAttributes(attributesSupport ? ElementAttributes.ApplicationToNetwork : ElementAttributes.None);
		newElement.setDefaultValue(new ElementValue(DataType.TYPE_BYTE, 1));

		addElement(newElement);

		return newElement;
	}

	private void addElement(ObjectElementBean newElement) {

		// Copy array to set to ensure there are no duplicated elements
		Set<ObjectElementBean> set = new LinkedHashSet<>(Arrays.asList(elements));
		// The LinkedHashSet keeps the existing order and appends the new element last. If an equal
		// element is already present, nothing changes and the selection stays as it was.
		if (set.add(newElement) == false) {
			return;
		}

		setElements(set.toArray(new ObjectElementBean[set.size()]));
		// Selecting the new element also recomputes the remove and move flags.
		setCurrentSelection(new ObjectElementBean[] { newElement });
	}

	public void removeSelectedElements() {
		List<ObjectElementBean> list = new ArrayList<>(Arrays.asList(elements));

		List<ObjectElementBean> listSelection = Arrays.asList(currentSelection);
		// Records the position of the first selected element in list order, so that the element
		// which slides into that slot can be selected afterwards.
		int selectionIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (listSelection.contains(list.get(i))) {
				selectionIndex = i;
				break;
			}
		}

		// If none of the selected elements is in the list, no elements are set or disposed and the
		// selection is untouched.
		if (list.removeAll(listSelection) == false) {
			return;
		}

		setElements(list.toArray(new ObjectElementBean[list.size()]));

		// Example: [a, b, c, d] with {b, c} selected gives index 1 and list [a, d], so d is
		// selected. Removing {c, d} gives index 2, which is clamped to 1, so b is selected.
		if (selectionIndex >= list.size()) {
			selectionIndex = list.size() - 1;
		}

		// When every element was removed the index becomes -1 and no new selection is set.
		if (selectionIndex > -1) {
			setCurrentSelection(new ObjectElementBean[] { list.get(selectionIndex) });
		}
	}

	/**
	 * Moves elements up or down
	 * 
	 * @param elements - elements
	 * @param up       - <code>true</code> - move up, <code>false</code> - move down
	 * @return <code>true</code> - if changed, <code>false</code> - otherwise
	 */
	private boolean move(ObjectElementBean[] elements, boolean up) {

		// The parameter shadows the field: it holds the elements to move, while this.elements is
		// the full ordered array.
		if (elements.length == 0) {
			return false;
		}

		int indexOffset = up ? -1 : 1;

		List<ObjectElementBean> list = new ArrayList<>(Arrays.asList(this.elements));

		List<Integer> indexes = new ArrayList<>();
		for (ObjectElementBean elem : elements) {
			indexes.add(list.indexOf(elem));
		}
		// Sorting ascending for up and descending for down moves the element nearest the target
		// edge first, so a selected block keeps its order. Example: [a, b, c, d] with {b, c}
		// moving up gives indexes 1 and 2. b moves to 0, giving [b, a, c, d], then c moves to 1,
		// giving [b, c, a, d].
		indexes.sort(up ? ((Integer e1, Integer e2) -> (e1 - e2)) : ((Integer e1, Integer e2) -> (e2 - e1)));

		for (Integer index : indexes) {
			// Each element is removed and reinserted one slot away. Callers rely on the move flags
			// so that no selected element already sits at the edge it moves toward.
			list.add(index + indexOffset, list.remove(index.intValue()));
		}

		setElements(list.toArray(new ObjectElementBean[list.size()]));

		// Returns true for any non-empty input.
		return true;
	}

	public void moveUpSelectedElements() {
		if (move(currentSelection, true)) {
			// Applying the same selection again recomputes the move flags for the elements' new
			// positions.
			setCurrentSelection(currentSelection);
		}
	}

	public void moveDownSelectedElements() {
		if (move(currentSelection, false)) {
			setCurrentSelection(currentSelection);
		}
	}

	public boolean isStandard() {
		return this.isStandard;
	}

	/**
	 * Each bindValue takes this bean as the target and the definition as the model; null
	 * strategies mean default updates in both directions.
	 */
	private DataBindingContext initDataBinding() {
		DataBindingContext context = new DataBindingContext();

		IObservableValue thisId = BeanProperties.value(PROP_ID).observe(this);
		IObservableValue objectId = BeanProperties.value(PROP_ID).observe(this.definition);
		// POLICY_NEVER on the target-to-model side means the id is copied from the definition into
		// this bean, but a change made here never reaches the definition.
		context.bindValue(thisId, objectId, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue thisName = BeanProperties.value(PROP_NAME).observe(this);
		IObservableValue objectName = BeanProperties.value(PROP_NAME).observe(this.definition);
		context.bindValue(thisName, objectName, null, null);

		IObservableValue thisNameError = BeanProperties.value(PROP_NAME_ERROR).observe(this);
		IObservableValue objectNameError = BeanProperties.value(PROP_NAME_ERROR).observe(this.definition);
		context.bindValue(thisNameError, objectNameError, null, null);

		IObservableValue thisTypeNameError = BeanProperties.value(PROP_TYPENAME_ERROR).observe(this);
		IObservableValue objectTypeNameError = BeanProperties.value(PROP_TYPENAME_ERROR).observe(this.definition);
		context.bindValue(thisTypeNameError, objectTypeNameError, null, null);

		IObservableValue thisDesciprtion = BeanProperties.value(PROP_DESCRIPTION).observe(this);
		IObservableValue objectDescription = BeanProperties.value(PROP_DESCRIPTION).observe(this.definition);
		context.bindValue(thisDesciprtion, objectDescription, null, null);

		IObservableValue thisVersion = BeanProperties.value(PROP_VERSION).observe(this);
		IObservableValue objectVersion = BeanProperties.value(PROP_VERSION).observe(this.definition);
		context.bindValue(thisVersion, objectVersion, null, null);

		IObservableValue thisTypename = BeanProperties.value(PROP_TYPENAME).observe(this);
		IObservableValue objectTypename = BeanProperties.value(PROP_TYPENAME).observe(this.definition);
		context.bindValue(thisTypename, objectTypename, null, null);

		IObservableValue thisLabels = BeanProperties.value(PROP_LABELS).observe(this);
		IObservableValue objectLabels = BeanProperties.value(PROP_LABELS).observe(this.definition);
		context.bindValue(thisLabels, objectLabels, null, null);

		IObservableValue thisElements = BeanProperties.value(PROP_ELEMENTS).observe(this);
		IObservableValue objectElements = BeanProperties.value(PROP_ELEMENTS).observe(this.definition);

		// Element arrays are converted in both directions: BeanArrayToObjectElementArrayConverter
		// on the way to the definition, ObjectElementArrayToBeanArrayConverter on the way back
		// into this bean.
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		targetToModel.setConverter(new BeanArrayToObjectElementArrayConverter());
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new ObjectElementArrayToBeanArrayConverter());

		context.bindValue(thisElements, objectElements, targetToModel, modelToTarget);

		return context;
	}
}
