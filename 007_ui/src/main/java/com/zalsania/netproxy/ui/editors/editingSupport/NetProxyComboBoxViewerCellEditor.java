/*
 * Provides a ComboBoxViewerCellEditor variant that drops its list down on every activation kind
 * and commits as soon as a choice is made in the closed list. Commits go through focusLost, which
 * then moves focus back to the owning viewer control. applyValueAndDeactivate, which is
 * package-visible, commits the viewer's first selected element, or null, and the F2 key also
 * triggers it.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class NetProxyComboBoxViewerCellEditor extends ComboBoxViewerCellEditor {

  public NetProxyComboBoxViewerCellEditor(Composite parent, int style) {
    super(parent, style);
    setActivationStyle(DROP_DOWN_ON_KEY_ACTIVATION
        | DROP_DOWN_ON_MOUSE_ACTIVATION
        | DROP_DOWN_ON_PROGRAMMATIC_ACTIVATION
        | DROP_DOWN_ON_TRAVERSE_ACTIVATION);
  }

  /*
   * Createcontrol is overriden to accept selection of a value without having the user click outside the cellEditor.
   */
  @Override
  protected Control createControl(Composite parent) {
    Control control = super.createControl(parent);
    getViewer().getCCombo().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Only selection events that arrive while the drop-down list is closed commit, so moving
        // through an open list does not end the edit.
        if (!getViewer().getCCombo().getListVisible()) {
          focusLost();
        }
      }
    });
    return control;
  }

  @Override
  protected void focusLost() {
    super.focusLost();

    // set focus to underlying column of the table viewer

    getControl().getParent().setFocus();
  }

  void applyValueAndDeactivate() {
    ISelection selection = getViewer().getSelection();
    if (selection.isEmpty()) {
      // An empty selection commits null rather than keeping the previous value.
      setValue(null);
    } else {
      setValue(((IStructuredSelection) selection).getFirstElement());
    }

    Object newValue = doGetValue();

    markDirty();
    boolean isValid = isCorrect(newValue);
    setValueValid(isValid);

    if (!isValid) {
      MessageFormat.format(getErrorMessage(), getValue());
    }

    fireApplyEditorValue();
    deactivate();
  }

  @Override
  protected void keyReleaseOccured(KeyEvent keyEvent) {
    if (keyEvent.keyCode == SWT.F2) {

      // accept the selection
      applyValueAndDeactivate();
    }
    // The base key handling still runs afterwards for every key, F2 included.
    super.keyReleaseOccured(keyEvent);

  }

}
