/*
 * Reports pending workspace writes and collects file-load error messages.
 */
package com.zalsania.netic.core.persistance;

import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IPersistenceManager extends IDisposableItem
{
	boolean isModifying();
	String[] getLoadErrors();
	void clearLoadErrors();
}
