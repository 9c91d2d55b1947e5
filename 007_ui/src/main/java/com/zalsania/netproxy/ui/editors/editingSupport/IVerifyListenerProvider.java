/*
 * Supplies a VerifyListener chosen for the given table element.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.swt.events.VerifyListener;

public interface IVerifyListenerProvider {

  public VerifyListener getVerifyListener(Object element);
}
