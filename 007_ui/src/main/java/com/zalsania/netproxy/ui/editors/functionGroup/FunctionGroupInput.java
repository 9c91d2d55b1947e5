/*
 * Editor input that acts as its own persistable element: saveState stores the localized editor
 * name under the NAME key, and getFactoryId names FunctionGroupInputFactory, which reads that key
 * back to rebuild the input when the workbench restores it.
 */
package com.zalsania.netproxy.ui.editors.functionGroup;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class FunctionGroupInput implements IEditorInput, IPersistableElement {
	public static final String NAME = "com.zalsania.netproxy.ui.editors.functionGroup.name"; //$NON-NLS-1$

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {
		// The stored value is the current localized name, which is the value the factory later
		// compares against.
		memento.putString(NAME, getName());
	}

	@Override
	public String getFactoryId() {
		return FunctionGroupInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return FunctionGroupMessages.EDITOR_NAME;
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return FunctionGroupMessages.EDITOR_TOOL_TIP;
	}
}
