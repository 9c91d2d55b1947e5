package com.zalsania.netproxy.core.application.library;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Declares one element of an object definition: a named variable with a description, a DataType, a
 * count of values, a default ElementValue and an ElementAttributes direction. It keeps validation
 * results for the name and the variable name, and can report whether its count and type have been
 * set.
 */
public interface IObjectElement extends IDisposableItem, IErrorableObject {

	/**
	 * The maximum byte size of all elements.
	 */
	public static final int MAX_BYTE_COUNT = 1540;
	
	/**
	 * String keys naming each property of the element, including the ...Error keys for the
	 * ValidationResults of the name and variable name.
	 */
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
	
	IObjectDefinition getObjectDefinition();
	
	String getName();
	
	void setName(String newValue);
	
	ValidationResult getNameError();
	
	void setNameError(ValidationResult newValue);
	
	String getVariableName();
	
	void setVariableName(String newValue);
	
	ValidationResult getVariableNameError();
	
	void setVariableNameError(ValidationResult newValue);
	
	String getDescription();
	
	void setDescription(String newValue);
	
	DataType<?> getType();
	
	void setType(DataType<?> newValue);
	
	/**
	 * An ElementValue built with this count and a numeric type serializes through
	 * ElementValue.getBytes to count times the type's byte size; for example, TYPE_INT32 with
	 * count 3 gives 12 bytes.
	 */
	int getCount();
	
	void setCount(int newValue);
	
	ElementValue getDefaultValue();
	
	void setDefaultValue(ElementValue newValue);
	
	ElementAttributes getAttributes();
	
	void setAttributes(ElementAttributes newValue);
	
	boolean isSetCount();
	
	boolean isSetType();
	
}
