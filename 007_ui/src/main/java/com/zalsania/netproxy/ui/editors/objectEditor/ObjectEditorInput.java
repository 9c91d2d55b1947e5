/*
 * Wraps an IObjectDefinition as the input of an editor and names it by its hexadecimal id and its
 * name. Two inputs are equal only when they hold the same definition instance, and hashCode comes
 * from that definition, so equal inputs share a hash. The input persists itself by saving the
 * definition id under OBJECT_ID_KEY, and getFactoryId points the workbench to
 * ObjectEditorInputFactory to rebuild it.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ObjectEditorInput implements IEditorInput, IPersistableElement {

	public final static String OBJECT_ID_KEY = "com.zalsania.netproxy.ui.editors.objectEditor.objectId";

	/** The definition */
	private IObjectDefinition definition;

	public ObjectEditorInput(IObjectDefinition definition) {
		this.definition = definition;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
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
		// Example: id 255 and name Foo give 0x000000FF - Foo.
		return String.format("0x%08X - %s", definition.getId(), definition.getName());//$NON-NLS-1$
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		// Names of 17 characters or more are cut to their first 14 characters plus three dots, so
		// the name shown is at most 17 characters long.
		return String.format("0x%08X - %s", definition.getId(), definition.getName().length() < 17 ? definition.getName() : definition.getName().substring(0, 14) + "...");//$NON-NLS-1$
	}

	/**
	 * @return full name
	 */
	public String getFullName() {
		return String.format("0x%08X - %s", definition.getId(), definition.getName());//$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {

		if (super.equals(obj)) {
			return true;
		}

		if (obj instanceof ObjectEditorInput == false) {
			return false;
		}

		if (this.definition == ((ObjectEditorInput) obj).definition) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return this.definition.hashCode();
	}

	public IObjectDefinition getDefinition() {
		return definition;
	}

	@Override
	public void saveState(IMemento memento) {
		// Only the id is stored; the factory finds the definition again by that id.
		memento.putString(OBJECT_ID_KEY, Long.toString(this.definition.getId()));
	}

	@Override
	public String getFactoryId() {
		return ObjectEditorInputFactory.class.getName();
	}
}
