/*
 * Keeps an editable copy of one object element for the object editor and keeps it in step with
 * that element through Eclipse data binding. Assigning an element builds a binding context that
 * links each bound bean property to the element property of the same name. Edits on either side
 * then propagate, except the object definition, which only flows from the element into the bean.
 * Setters fire the property changes that drive those bindings. The type, count and attribute
 * setters also re-check whether the diagnostic attribute still fits, and the two error setters
 * recompute the valid flag.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectElementBean extends DisposableItem implements IObjectElementConvertable {

	/**
	 * These names double as bean property names for BeanProperties, so each must match a getter
	 * and setter pair both here and on the bound element.
	 */
	public static final String PROP_ELEMENT = "element";
	public static final String PROP_VALID = "valid";
	public static final String PROP_OBJECT_DEFINITION = "objectDefinition";
	public static final String PROP_NAME = "name";
	public static final String PROP_NAME_ERROR = "nameError";
	public static final String PROP_VAR_NAME = "variableName";
	public static final String PROP_VAR_NAME_ERROR = "variableNameError";
	public static final String PROP_DESCRIPTION = "description";
	public static final String PROP_TYPE = "type";
	public static final String PROP_COUNT = "count";
	public static final String PROP_DEFAULT_VALUE = "defaultValue";
	public static final String PROP_ATTRIBUTES = "attributes";

	/**
	 * Holds the current element's bindings. It is replaced on each setElement and disposed inside
	 * its own validation realm.
	 */
	private DataBindingContext m_bindingContext;

	private IObjectElement element;

	private String name;
	private ValidationResult nameError;
	private String variableName;
	private ValidationResult variableNameError;
	private String description;
	private DataType<?> type;
	private int count;
	private ElementValue defaultValue;
	private ElementAttributes attributes = ElementAttributes.None;
	private IObjectDefinition objectDefinition;
	/**
	 * Stays false until one of the error setters runs checkValid. It is not bound to the element.
	 */
	private boolean valid;

	/**
	 * This is the destructor of the object.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Disposal only happens once an element has been set, since setElement creates the
		// context. Here it is queued with asyncExec, while setElement disposes through exec.
		if (element != null) {
			// dispose binding context
			m_bindingContext.getValidationRealm().asyncExec(() -> m_bindingContext.dispose());
		}
	}

	public IObjectElement getElement() {
		return element;
	}

	public void setElement(IObjectElement element) {
		// The old context is disposed first, so the previous element stops exchanging values with
		// this bean before the new bindings are made.
		if (this.element != null) {
			// dispose binding context
			final DataBindingContext oldContext = m_bindingContext;
			oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		}

		IObjectElement old = this.element;
		this.element = element;
		// Binding with the default model-to-target update copies the new element's current values
		// into this bean before the element change is announced.
		m_bindingContext = this.initDataBinding();
		firePropertyChange(PROP_ELEMENT, old, this.element);
	}

	/**
	 * Create data bindings
	 *
	 * @return data binding context
	 */
	private DataBindingContext initDataBinding() {
		// Each bindValue pairs this bean as target with the element as model. Null strategies mean
		// default updates in both directions.
		DataBindingContext context = new DataBindingContext();

		// name
		IObservableValue thisName = BeanProperties.value(PROP_NAME).observe(this);
		IObservableValue elementName = BeanProperties.value(PROP_NAME).observe(element);
		context.bindValue(thisName, elementName, null, null);

		// nameError
		IObservableValue thisNameError = BeanProperties.value(PROP_NAME_ERROR).observe(this);
		IObservableValue elementNameError = BeanProperties.value(PROP_NAME_ERROR).observe(element);
		// Error results are bound too, so a validation result set on the element reaches
		// setNameError here and updates the valid flag.
		context.bindValue(thisNameError, elementNameError, null, null);

		// VariableName
		IObservableValue thisVarName = BeanProperties.value(PROP_VAR_NAME).observe(this);
		IObservableValue elementVarName = BeanProperties.value(PROP_VAR_NAME).observe(element);
		context.bindValue(thisVarName, elementVarName, null, null);

		// VariableNameError
		IObservableValue thisVarNameError = BeanProperties.value(PROP_VAR_NAME_ERROR).observe(this);
		IObservableValue elementVarNameError = BeanProperties.value(PROP_VAR_NAME_ERROR).observe(element);
		context.bindValue(thisVarNameError, elementVarNameError, null, null);

		// Description
		IObservableValue thisDesc = BeanProperties.value(PROP_DESCRIPTION).observe(this);
		IObservableValue elementDesc = BeanProperties.value(PROP_DESCRIPTION).observe(element);
		context.bindValue(thisDesc, elementDesc, null, null);

		// Type
		IObservableValue thisType = BeanProperties.value(PROP_TYPE).observe(this);
		IObservableValue elementType = BeanProperties.value(PROP_TYPE).observe(element);
		context.bindValue(thisType, elementType, null, null);

		// count
		IObservableValue thisCount = BeanProperties.value(PROP_COUNT).observe(this);
		IObservableValue elementCount = BeanProperties.value(PROP_COUNT).observe(element);
		context.bindValue(thisCount, elementCount, null, null);

		// defaultValue
		IObservableValue thisDefValue = BeanProperties.value(PROP_DEFAULT_VALUE).observe(this);
		IObservableValue elementDefValue = BeanProperties.value(PROP_DEFAULT_VALUE).observe(element);
		context.bindValue(thisDefValue, elementDefValue, null, null);

		// attributes
		IObservableValue thisAttributes = BeanProperties.value(PROP_ATTRIBUTES).observe(this);
		IObservableValue elementAttributes = BeanProperties.value(PROP_ATTRIBUTES).observe(element);
		context.bindValue(thisAttributes, elementAttributes, null, null);

		// objectDefinition
		IObservableValue thisObjectDefinition = BeanProperties.value(PROP_OBJECT_DEFINITION).observe(this);
		IObservableValue elementObjectDefinition = BeanProperties.value(PROP_OBJECT_DEFINITION).observe(element);
		// POLICY_NEVER as the target-to-model strategy means the bean never writes its object
		// definition back, while the element's value still flows in.
		context.bindValue(thisObjectDefinition, elementObjectDefinition, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		return context;
	}

	// setter and getter

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(PROP_NAME, oldName, name);
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		String oldVariableName = this.variableName;
		this.variableName = variableName;
		firePropertyChange(PROP_VAR_NAME, oldVariableName, variableName);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
	}

	public DataType<?> getType() {
		return type;
	}

	public void setType(DataType<?> type) {
		// Re-setting the same type instance returns early, so a count the user entered is not
		// reset.
		if (type == this.type) {
			return;
		}

		DataType<?> prevType = this.type;
		DataType oldType = this.type;
		this.type = type;
		firePropertyChange(PROP_TYPE, oldType, type);

		// Char types default to a count of 255, and leaving char resets the count to 1; for
		// example, CHAR to BYTE turns 255 into 1. Other type changes keep the count.
		if (this.type == DataType.TYPE_CHAR) {
			this.setCount(255);
		} else if (prevType == DataType.TYPE_CHAR) {
			this.setCount(1);
		}

		// Runs after the count adjustment so the size check sees the final type and count.
		checkAttributes();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		// A count of zero or less is ignored without any property change, so the previous count
		// stays.
		if (count <= 0) {
			return;
		}

		Integer oldCount = this.count;
		this.count = count;
		firePropertyChange(PROP_COUNT, oldCount, count);

		// A larger count can push the element past the diagnostic size limit, which clears the
		// attributes.
		checkAttributes();
	}

	public ElementValue getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(ElementValue defaultValue) {
		ElementValue oldDefaultValue = this.defaultValue;
		this.defaultValue = defaultValue;
		firePropertyChange(PROP_DEFAULT_VALUE, oldDefaultValue, defaultValue);
	}

	public ElementAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(ElementAttributes attributes) {
		ElementAttributes oldAttributes = this.attributes;
		this.attributes = attributes;
		firePropertyChange(PROP_ATTRIBUTES, oldAttributes, attributes);

		// If the new attributes ask for diagnostic but the size check fails, checkAttributes
		// replaces them with None through a second setAttributes call.
		checkAttributes();
	}

	/**
	 * @return the objectDefinition
	 */
	public IObjectDefinition getObjectDefinition() {
		return objectDefinition;
	}

	/**
	 * @param objectDefinition
	 *            the objectDefinition to set
	 */
	public void setObjectDefinition(IObjectDefinition objectDefinition) {
		IObjectDefinition oldObjectDefinition = this.objectDefinition;
		this.objectDefinition = objectDefinition;
		firePropertyChange(PROP_OBJECT_DEFINITION, oldObjectDefinition, objectDefinition);
	}

	public ValidationResult getNameError() {
		return nameError;
	}

	public void setNameError(ValidationResult nameError) {
		ValidationResult oldNameError = this.nameError;
		this.nameError = nameError;
		firePropertyChange(PROP_NAME_ERROR, oldNameError, nameError);

		checkValid();
	}

	public ValidationResult getVariableNameError() {
		return variableNameError;
	}

	public void setVariableNameError(ValidationResult variableNameError) {
		ValidationResult oldVariableNameError = this.variableNameError;
		this.variableNameError = variableNameError;
		firePropertyChange(PROP_VAR_NAME_ERROR, oldVariableNameError, variableNameError);

		checkValid();
	}

	public boolean isValid() {
		return valid;
	}

	private void setValid(boolean valid) {
		Boolean oldValid = this.valid;
		this.valid = valid;
		firePropertyChange(PROP_VALID, oldValid, valid);
	}

	private void checkValid() {
		// Valid when each error is absent or reports isOk; for example, an ok nameError with a
		// null variableNameError gives true.
		setValid((nameError == null || nameError.isOk()) && (variableNameError == null || variableNameError.isOk()));
	}

	/**
	 * Returns only results whose hasError is true, name error first. An empty array is returned
	 * when neither applies.
	 */
	public ValidationResult[] getErrors() {
		List<ValidationResult> errors = new ArrayList<ValidationResult>();
		if (nameError != null && nameError.hasError()) {
			errors.add(nameError);
		}
		if (variableNameError != null && variableNameError.hasError()) {
			errors.add(variableNameError);
		}

		return errors.toArray(new ValidationResult[errors.size()]);
	}

	private void checkAttributes() {
		// When diagnostic is set and the size check fails, all attributes are reset to None, not
		// only the diagnostic flag.
		if (!checkSize(type, count) && attributes.getDiagnostic()) {
			setAttributes(ElementAttributes.None);
		}
	}

	// diagnostic can only be set if the element size is at most 32 bits
	private boolean checkSize(DataType<?> dataType, int count) {
		// Only bit, byte, word and dword types can pass. Any other type, including null, fails.
		List<DataType<?>> compatible = new ArrayList<DataType<?>>();
		Collections.addAll(compatible, DataType.TYPE_BIT, DataType.TYPE_BYTE, DataType.TYPE_WORD, DataType.TYPE_DWORD);
		if (compatible.contains(dataType)) {
			// For non-bit types the length is byte size × count × 8. For example, byte size 2 with
			// count 2 gives 32 and passes, while count 3 gives 48 and fails. For TYPE_BIT the
			// plain product is compared.
			int len = dataType.equals(DataType.TYPE_BIT) ? dataType.getByteSize() * count : dataType.getByteSize() * count * 8;
			if (len <= 32) {
				return true;
			}
			return false;
		}
		return false;
	}
}
