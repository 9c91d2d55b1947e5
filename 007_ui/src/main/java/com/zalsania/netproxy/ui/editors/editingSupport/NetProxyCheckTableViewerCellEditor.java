/*
 * Implements a cell editor that shows a checkbox table and whose value is the array of checked
 * elements. The CellEditor constructor calls createControl, which builds the Table and its
 * CheckboxTableViewer. The caller then sets content provider, label provider and input through the
 * pass-through setters. The value lives in checkedElements and is copied from the viewer's check
 * marks only on tab traversal, default selection, the Tab or F2 key, or focus loss.
 * setCheckedElements keeps the field, its bean listeners and the viewer in step. Committing marks
 * the editor dirty, validates, fires apply, deactivates and then redraws the parent
 * asynchronously.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class NetProxyCheckTableViewerCellEditor extends CellEditor {

  // transient to avoid serialization complaints.
  private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);
  /**
   * These fields are assigned inside createControl, which runs from the CellEditor constructor
   * before this class's field initializers. They must stay without initializers, or the assignment
   * would be overwritten with null.
   */
  private CheckboxTableViewer viewer;
  private Object[] checkedElements;

  public NetProxyCheckTableViewerCellEditor(Composite parent) {
    super(parent, SWT.NONE);
  }

  @Override
  protected Control createControl(Composite parent) {

    Table table = new Table(parent, SWT.CHECK | SWT.BORDER);
    table.setFont(parent.getFont());

    viewer = new CheckboxTableViewer(table);

    // Key presses, not releases, drive keyReleaseOccured, so Escape, Tab and F2 act as soon as
    // they go down.
    table.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        keyReleaseOccured(e);
      }
    });

    table.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // must be implemented
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // Default selection, for example a double-click or Return on a row, commits the current
        // check state.
        applyEditorValueAndDeactivate();
      }
    });

    table.addTraverseListener(new TraverseListener() {

      @Override
      public void keyTraversed(TraverseEvent e) {
        /* on tab traversal take over the checked elements of the viewer for this cell editor too. */
        if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
          // Copies the check marks on Tab traversal, so the value is current even when focus
          // leaves through tabbing.
          setCheckedElements(viewer.getCheckedElements());
        }

        if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
          // Cancelling the traversal keeps SWT from treating Escape and Return as traversal, so
          // they still arrive as key events on the table.
          e.doit = false;
        }
      }
    });

    table.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // This delegates to the outer method, because inside the adapter an unqualified focusLost
        // would call the adapter's own method.
        NetProxyCheckTableViewerCellEditor.this.focusLost();
      }
    });

    return table;
  }

  @Override
  protected Object doGetValue() {
    // Returns the field itself, with no copy, so this is null until a value or check state has
    // been set.
    return checkedElements;
  }

  @Override
  protected void doSetFocus() {
    viewer.getTable().setFocus();
  }

  @Override
  protected void doSetValue(Object value) {
    // Guards against being called before createControl has built the viewer.
    Assert.isTrue(viewer != null);
    setCheckedElements((Object[]) value);
  }

  public void setLabelProvider(IBaseLabelProvider labelProvider) {
    viewer.setLabelProvider(labelProvider);
  }

  public void setContentProvider(IStructuredContentProvider provider) {
    viewer.setContentProvider(provider);
  }

  public void setInput(Object input) {
    viewer.setInput(input);
  }

  public CheckboxTableViewer getViewer() {
    return viewer;
  }

  protected void applyEditorValueAndDeactivate() {

    // must set the selection before getting value
    setCheckedElements(viewer.getCheckedElements());
    // The order matters: without the copy of the check marks just above, this would return the
    // array from the last setValue rather than what the user checked.
    Object newValue = doGetValue();

    markDirty();
    boolean isValid = isCorrect(newValue);
    setValueValid(isValid);

    if (!isValid) {
      MessageFormat.format(getErrorMessage(), new Object[] {checkedElements});
    }

    // Listeners receive the applied value before deactivate hides the editor.
    fireApplyEditorValue();
    deactivate();

    /* Redraw the parent so that the check marks are painted. */
    viewer.getTable().getDisplay()
        .asyncExec(() -> {
          // This runs via asyncExec, after the current event handling, so the repaint happens once
          // deactivation has finished.
          Composite parent = viewer.getTable().getParent();
          parent.redraw();
        });

  }

  protected void focusLost() {
    // The isActivated guard keeps a focus loss arriving after the editor was already deactivated
    // from applying and firing a second time.
    if (isActivated()) {
      applyEditorValueAndDeactivate();
    }
  }

  protected void keyReleaseOccured(KeyEvent keyEvent) {
    // Escape cancels without copying the check marks, so the edited value is discarded.
    if (keyEvent.character == '\u001b') { // Escape
      fireCancelEditor();
    } else if (keyEvent.character == '\t') { // tab key
      applyEditorValueAndDeactivate();
    } else if (keyEvent.keyCode == SWT.F2) { // F2
      applyEditorValueAndDeactivate();
    }
  }

  @Override
  public void activate(ColumnViewerEditorActivationEvent activationEvent) {
    super.activate(activationEvent);
    // Makes the table visible again after the base activation.
    viewer.getTable().setVisible(true);
  }

  @Override
  public LayoutData getLayoutData() {
    LayoutData result = new LayoutData();

    Control control = getControl();
    if (control != null) {
      // Uses the table's preferred size as the minimum, so the editor is not squeezed to the
      // height of one row.
      Point point = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
      result.minimumWidth = point.x;
      result.minimumHeight = point.y;
      result.verticalAlignment = calcVerticalAlignment(point);
    }
    return result;
  }

  /**
   * Example: a single selected row at y=180, a table preferred height of 60 and a parent height of
   * 200 give 240 > 200, so the result is BOTTOM. With no row or several rows selected, it stays
   * TOP.
   */
  private int calcVerticalAlignment(Point point) {
    int verticalAlignment = SWT.TOP;

    Composite parent = viewer.getTable().getParent();
    if (parent instanceof Tree) {
      TreeItem[] selection = ((Tree) parent).getSelection();
      if (selection.length == 1 && selection[0].getBounds().y
          + point.y > parent.getBounds().height) {
        verticalAlignment = SWT.BOTTOM;
      }
    } else if (parent instanceof Table) {
      TableItem[] selection = ((Table) parent).getSelection();
      if (selection.length == 1 && selection[0].getBounds().y
          + point.y > parent.getBounds().height) {
        verticalAlignment = SWT.BOTTOM;
      }
    }

    return verticalAlignment;
  }

  /**
   * Listeners registered here receive the "checkedElements" events fired by setCheckedElements.
   */
  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    changes.removePropertyChangeListener(listener);
  }

  public final void addPropertyChangeListener(String propertyName,
      PropertyChangeListener listener) {
    changes.addPropertyChangeListener(propertyName, listener);
  }

  public final void removePropertyChangeListener(String propertyName,
      PropertyChangeListener listener) {
    changes.removePropertyChangeListener(propertyName, listener);
  }

  protected final void firePropertyChange(String propertyName, Object oldValue,
      Object newValue) {
    changes.firePropertyChange(propertyName, oldValue, newValue);
  }

  protected final void fireIndexedPropertyChange(String propertyName,
      int index, Object oldValue, Object newValue) {
    changes.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
  }

  public Object[] getCheckedElements() {
    return checkedElements;
  }

  /**
   * Fires "checkedElements" and then pushes the same array to the viewer, so the viewer must
   * already exist. A null array leaves no element checked in the viewer.
   */
  public void setCheckedElements(Object[] checkedElements) {
    PropertyChangeSupport changes = this.changes;
    Object[] oldCheckedElements = this.checkedElements;
    this.checkedElements = checkedElements;
    changes.firePropertyChange("checkedElements", oldCheckedElements, checkedElements);
    viewer.setCheckedElements(checkedElements != null ? checkedElements : new Object[0]);
  }
}
