/*
 * Base node of the OPC UA actions tree. It holds a parent, children, a name, an action string, an
 * action error and a valid flag. Each setter fires a property change with the old and new value
 * under its PROP_ constant, which subclass bindings and listeners rely on. Disposing a node also
 * disposes each of its children that is not yet disposed.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree;

import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class OpcuaTreeItem extends DisposableItem {

	public static final String PROP_PARENT = "parent";
	public static final String PROP_CHILDREN = "children";

	public static final String PROP_NAME = "name";
	public static final String PROP_ACTION = "action";

	private OpcuaTreeItem parent;
	/**
	 * Starts as an empty array, so loops over the children work before setChildren is called.
	 */
	private OpcuaTreeItem[] children = new OpcuaTreeItem[0];

	private String name;

	private String action;

	public static final String PROP_COUNT_ERROR = "countError";
	public static final String PROP_ACTION_ERROR = "actionError";

	public static final String PROP_VALID = "valid";

	/**
	 * Default is OK and valid. Subclasses change these values through the setters so that
	 * listeners are notified.
	 */
	protected ValidationResult actionError = ValidationResult.OK;
	protected boolean valid = true;

	public ValidationResult getActionError() {
		return actionError;
	}

	public boolean isValid() {
		return valid;
	}

	public OpcuaTreeItem getParent() {
		return parent;
	}

	public void setParent(OpcuaTreeItem parent) {
		OpcuaTreeItem oldParent = this.parent;
		this.parent = parent;
		firePropertyChange(PROP_PARENT, oldParent, parent);
	}

	public OpcuaTreeItem[] getChildren() {
		return children;
	}

	public void setChildren(OpcuaTreeItem[] children) {
		OpcuaTreeItem[] oldChildren = this.children;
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		String oldAction = this.action;
		this.action = action;
		firePropertyChange(PROP_ACTION, oldAction, action);
	}

	public void setActionError(ValidationResult actionError) {
		ValidationResult oldActionError = this.actionError;
		this.actionError = actionError;
		firePropertyChange(PROP_ACTION_ERROR, oldActionError, actionError);
	}

	public void setValid(boolean valid) {
		// The old value is captured before the field is assigned, so listeners see the actual
		// transition.
		Boolean oldValid = this.valid;
		this.valid = valid;
		firePropertyChange(PROP_VALID, oldValid, valid);
	}

	@Override
	public void dispose() {
		super.dispose();

		// The node disposes itself first, then each child that is not yet disposed, which avoids
		// disposing a child twice.
		for (OpcuaTreeItem child : children) {
			if (!child.isDisposed()) {
				child.dispose();
			}
		}
	}
}
