/*
 * Callbacks fired when an online view item's instance is disposed or moved to another parent.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.objects.IInstance;

public interface IOnlineViewItemEventListener
{
  void itemDisposed(IInstance disposedItem);
  void itemMoved(IInstance oldParent, IInstance newParent);
}
