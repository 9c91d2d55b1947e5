package com.zalsania.netproxy.shared.common;

import com.zalsania.common.util.AbstractBean;

/**
 * Default implementation for IDisposableItem interface.
 */
public class DisposableItem extends AbstractBean implements IDisposableItem {
	
	/**
	 * Set to true if item was disposed. 
	 */
	private boolean disposed = false;

	/**
	 * {@inheritDoc}
	 */
	public boolean isDisposed() {
		// Stays true once set; nothing in this class resets it.
		return disposed;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		// Repeated calls return here, so the change event fires at most once.
		if (disposed) 
			return;

		final Boolean oldDisposed = disposed;
		disposed = true;		
		
		// The old value is always false here, so listeners only ever see false to true.
		firePropertyChange(PROP_DISPOSED, oldDisposed, true);
	}

}
