/*
 * Mutable bean: each setter stores its argument, and the matching getter returns that same
 * reference or value. Nothing is checked, converted or copied, so a value stays as set until it is
 * set again.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;

/**
 * Plain holder for the constructor arguments of an object element. AddObjectElementOperation
 * fills it before handing it to the object element converter.
 */
public class ObjectElementConvertable implements IObjectElementConvertable {
	/**
	 * Null until setObjectDefinition is called, like every reference field here.
	 */
	private IObjectDefinition objectDefinition;
	private String name;
	private String variableName;
	private String description;
	/**
	 * Declared with a wildcard, so a DataType of any value type can be stored.
	 */
	private DataType<?> type;
	/**
	 * Zero until setCount is called. No range is enforced, so zero or negative counts are kept as
	 * given.
	 */
	private int count;
	/**
	 * May stay null when no default was set; this class does not fill one in.
	 */
	private ElementValue defaultValue;
	/**
	 * Stored as given; a caller changing the same ElementAttributes object later also changes what
	 * getAttributes returns.
	 */
	private ElementAttributes attributes;

	@Override
	public IObjectDefinition getObjectDefinition() {
		return this.objectDefinition;
	}

	public void setObjectDefinition(IObjectDefinition objectDefinition) {
		this.objectDefinition = objectDefinition;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getVariableName() {
		return this.variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public DataType<?> getType() {
		return this.type;
	}

	public void setType(DataType<?> type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	/**
	 * Accepts any int without a bounds check.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public ElementValue getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(ElementValue defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public ElementAttributes getAttributes() {
		return this.attributes;
	}

	public void setAttributes(ElementAttributes attributes) {
		this.attributes = attributes;
	}

}
