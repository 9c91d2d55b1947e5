/*
 * Provides a combo-box cell editor that opens its drop-down on key, mouse, programmatic and
 * traversal activation, and widens focusLost to public so outside code can commit the edit.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

public class NetProxyComboBoxCellEditor extends ComboBoxCellEditor {

  public NetProxyComboBoxCellEditor(Composite parent, String[] items, int style) {
    super(parent, items, style);
    setActivationStyle(DROP_DOWN_ON_KEY_ACTIVATION
        | DROP_DOWN_ON_MOUSE_ACTIVATION
        | DROP_DOWN_ON_PROGRAMMATIC_ACTIVATION
        | DROP_DOWN_ON_TRAVERSE_ACTIVATION);
  }

  /**
   * Sets the same activation style as the constructor above; only the combo style differs, taken
   * from the base class default.
   */
  public NetProxyComboBoxCellEditor(Composite parent, String[] items) {
    super(parent, items);

    setActivationStyle(DROP_DOWN_ON_KEY_ACTIVATION
        | DROP_DOWN_ON_MOUSE_ACTIVATION
        | DROP_DOWN_ON_PROGRAMMATIC_ACTIVATION
        | DROP_DOWN_ON_TRAVERSE_ACTIVATION);
  }

  /**
   * Makes focusLost public so it can be triggered from outside the cell editor.
   */
  @Override
  public void focusLost() {
    super.focusLost();
  }
  
}
