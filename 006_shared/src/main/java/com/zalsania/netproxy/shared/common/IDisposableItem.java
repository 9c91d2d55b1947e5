/*
 * Contract for beans that can be disposed once and report it.
 */
package com.zalsania.netproxy.shared.common;

import com.zalsania.common.util.IBean;

public interface IDisposableItem extends IBean {
	final static String PROP_DISPOSED = "disposed";

	boolean isDisposed();
	
	void dispose();
}
