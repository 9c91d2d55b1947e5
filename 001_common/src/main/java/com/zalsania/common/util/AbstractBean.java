/*
 * Gives subclasses JavaBeans bound-property support by handing every listener registration and
 * every event to one PropertyChangeSupport that names this bean as the source. Subclasses call the
 * protected fire methods from their setters after they change state.
 */
package com.zalsania.common.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractBean implements IBean {
	/**
	 * Transient, so standard Java serialization skips this field.
	 */
	private transient PropertyChangeSupport changes = new PropertyChangeSupport(
			this);

	protected AbstractBean() {
	}

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	@Override
	public final void removePropertyChangeListener(
			PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public final void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		changes.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public final void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		changes.removePropertyChangeListener(propertyName, listener);
	}

	protected final void firePropertyChange(String propertyName,
			Object oldValue, Object newValue) {
		// PropertyChangeSupport sends nothing when oldValue and newValue are equal and non-null,
		// so a setter can call this without checking whether the value changed.
		changes.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected final void fireIndexedPropertyChange(String propertyName,
			int index, Object oldValue, Object newValue) {
		changes.fireIndexedPropertyChange(propertyName, index, oldValue,
				newValue);
	}
}
