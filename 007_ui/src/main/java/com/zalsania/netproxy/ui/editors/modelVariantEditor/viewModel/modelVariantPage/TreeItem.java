/*
 * Bean node used at every level of the editor tree, holding parent and child links, a name, and
 * element-level labels, value and attributes. Each setter stores the new value and fires a
 * property change with the old and new values under its PROP_ constant, which is how bound viewers
 * and ModelVariantEditorBean observe it. Disposal cascades to the children.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class TreeItem extends DisposableItem {

	/**
	 * These strings double as bean property names, so each must match its getter and setter;
	 * PROP_ELEM_VALUE is "value" because the accessors are getValue and setValue.
	 */
	public static final String PROP_PARENT = "parent";
	public static final String PROP_CHILDREN = "children";
	public static final String PROP_NAME = "name";

	public static final String PROP_ELEM_NAME_LABEL = "elementNameLabel";
	public static final String PROP_ELEM_TYPE_LABEL = "elementTypeLabel";
	public static final String PROP_ELEM_VALUE = "value";
	public static final String PROP_ELEM_ATTR = "elementAttributes";
	public static final String PROP_ELEM_DESCRIPTION_LABEL = "elementDescriptionLabel";
	
	/**
	 * Not kept in step with children: setChildren does not set a child's parent, so callers set
	 * both sides.
	 */
	private TreeItem parent;
	/**
	 * Starts as an empty array so getChildren callers and dispose can iterate without a null
	 * check.
	 */
	private TreeItem[] children = new TreeItem[] {};
	
	private String name;
	
	private String elementNameLabel;
	private String elementTypeLabel;
	private ElementValue elementValue;
	private ElementAttributes elementAttributes;
	private String elementDescriptionLabel;

	public TreeItem getParent() {
		return parent;
	}

	public void setParent(TreeItem parent) {
		TreeItem oldParent = this.parent;
		this.parent = parent;
		firePropertyChange(PROP_PARENT, oldParent, parent);
	}

	public TreeItem[] getChildren() {
		return children;
	}

	/**
	 * Replaces the array reference only; previous children are neither disposed nor unparented
	 * here, which ModelVariantEditorBean handles itself.
	 */
	public void setChildren(TreeItem[] children) {
		TreeItem[] oldChildren = this.children;
		this.children = children;
		firePropertyChange(PROP_CHILDREN, oldChildren, children);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(PROP_NAME, oldName, name);
	}


	public String getElementNameLabel() {
		return elementNameLabel;
	}
	
	public void setElementNameLabel(String elementNameLabel) {
		String oldElementNameLabel = this.elementNameLabel;
		this.elementNameLabel = elementNameLabel;
		firePropertyChange(PROP_ELEM_NAME_LABEL, oldElementNameLabel, elementNameLabel);
	}
	
	public String getElementTypeLabel() {
		return elementTypeLabel;
	}
	
	public void setElementTypeLabel(String elementTypeLabel) {
		String oldElementTypeLabel = this.elementTypeLabel;
		this.elementTypeLabel = elementTypeLabel;
		firePropertyChange(PROP_ELEM_TYPE_LABEL, oldElementTypeLabel, elementTypeLabel);
	}

	public ElementValue getValue() {
		return elementValue;
	}
	
	public void setValue(ElementValue elementValue) {
		ElementValue oldElementValue = this.elementValue;
		this.elementValue = elementValue;
		firePropertyChange(PROP_ELEM_VALUE, oldElementValue, elementValue);
	}

	public ElementAttributes getElementAttributes() {
		return elementAttributes;
	}

	public void setElementAttributes(ElementAttributes elementAttributes) {
		ElementAttributes oldElementAttributes = this.elementAttributes;
		this.elementAttributes = elementAttributes;
		firePropertyChange(PROP_ELEM_ATTR, oldElementAttributes, elementAttributes);
	}

	public String getElementDescriptionLabel() {
		return elementDescriptionLabel;
	}

	public void setElementDescriptionLabel(String elementDescriptionLabel) {
		String oldElementDescriptionLabel = this.elementDescriptionLabel;
		this.elementDescriptionLabel = elementDescriptionLabel;
		firePropertyChange(PROP_ELEM_DESCRIPTION_LABEL, oldElementDescriptionLabel, elementDescriptionLabel);
	}

	/**
	 * Children already disposed, such as instance items that setInstances disposed before their
	 * object node, are skipped.
	 */
	@Override
	public void dispose() {
		super.dispose();
		for (TreeItem child : children) {
			if (!child.isDisposed()) {
				child.dispose();
			}
		} 
	}
}
