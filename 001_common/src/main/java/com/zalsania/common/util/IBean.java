/*
 * Declares listener registration for a bound-property bean, either for all properties or for one
 * named property. AbstractBean implements these methods.
 */
package com.zalsania.common.util;

import java.beans.PropertyChangeListener;

public interface IBean {
	void addPropertyChangeListener(final PropertyChangeListener listener);

	void removePropertyChangeListener(final PropertyChangeListener listener);

	void addPropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener);

	void removePropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener);
}
