/*
 * A TreeViewer subclass that sets up cell editing and keyboard navigation in each of its
 * constructors. addCustomBehavior builds an activation strategy that decides which mouse and key
 * events open a cell editor, and a navigation strategy that makes Enter in the first column expand
 * or collapse a node. It also builds a focus cell manager whose highlighter records the column of
 * every new focus cell. These parts are wired together through TreeViewerEditor.create. A
 * selection listener then uses that recorded column to restore a focus cell, through a
 * reflectively obtained method, when a row is selected while no cell has focus.
 */
package com.zalsania.netproxy.ui.utils;

import com.zalsania.netproxy.shared.CheckedEditingSupport;
import com.zalsania.netproxy.shared.utils.TreeViewerFocusCellOwnerDrawHighlighter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.CellNavigationStrategy;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.TreeViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class TreeViewerNetProxy extends TreeViewer {


  private Method                          setFocusCell                = null;
  /**
   * Column index of the most recent non-null focus cell, written by the highlighter and read by
   * the selection listener; starts at 0, so the first column is used before any cell has had
   * focus.
   */
  private int                             lastFocusCellColumnIndex    = 0;
  
  public static int                       MINIMUM_WIDTH = 40;

  /**
   * Created in addCustomBehavior and queried by the selection listener, which runs only after it
   * has been assigned.
   */
  TreeViewerFocusCellManager              focusCellManager;


  public TreeViewerNetProxy(Composite parent) {
    super(parent);
    addCustomBehavior();
  }

  public TreeViewerNetProxy(Composite parent, int style) {
    super(parent, style);
    addCustomBehavior();
  }

  public TreeViewerNetProxy(Tree tree) {
    super(tree);
    addCustomBehavior();
  }

  
  @Override
  public void applyEditorValue() {
    super.applyEditorValue();
  }

  /**
   * Runs after the superclass constructor, because the viewer's tree must already exist. The order
   * matters: the strategies and focus cell manager must exist before TreeViewerEditor.create wires
   * them together.
   */
  public void addCustomBehavior() {

    ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(this) {
      protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {

        // A double click opens an editor only with the left mouse button (button 1); any other
        // button, or a source event that is not a mouse event, returns false at once.
        if ( event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ) {
          if ( event.sourceEvent instanceof MouseEvent ) {
            MouseEvent mouseEvent = ((MouseEvent) event.sourceEvent);
            if ( mouseEvent.button == 1 ) {
              return true;
            } else {
              return false;
            }
          } else {
            return false;
          }
        }

        // a single left click activates columns with check box editing support
        else if ( event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION ) {
          // A single click opens an editor only for a column whose editing support is a
          // CheckedEditingSupport. The column stores its ViewerColumn under the data key used
          // here, and the editingSupport field is read by reflection. If these checks fail,
          // control falls through to the checks below, which do not match a click event, so the
          // method returns false.
          if ( event.getSource() != null && event.getSource() instanceof ViewerCell ) {
            ViewerCell cell = (ViewerCell) event.getSource();
            Widget widget = TreeViewerNetProxy.this.getColumnViewerOwner(cell.getColumnIndex());
            if ( widget != null && widget instanceof TreeColumn ) {
              TreeColumn column = (TreeColumn) widget;
              Object obj = column.getData("org.eclipse.jface.columnViewer");
              if ( obj instanceof ViewerColumn ) {
                try {
                  Field field = ViewerColumn.class.getDeclaredField("editingSupport");
                  field.setAccessible(true);
                  Object value = field.get(obj);
                  if ( value != null && value instanceof CheckedEditingSupport ) {
                    if ( event.sourceEvent instanceof MouseEvent ) {
                      MouseEvent mouseEvent = ((MouseEvent) event.sourceEvent);
                      if ( mouseEvent.button == 1 ) {
                        return true;
                      }
                    }
                  }
                } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
                  // A reflection failure is logged, and the click is then not treated as an
                  // activation event.
                  Logger.getLogger(getClass().getName()).log(Level.SEVERE,e.getMessage() , e);
                }
              }
            }
          }
        }

        // Tab traversal between cells and programmatic edit requests always open the editor.
        if ( event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL | event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC ) {
          return true;
        }

        else if ( event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.stateMask == 0 ) {
          if ( event.keyCode == SWT.F2 || event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR ) {
            return true;
          } else if ( ( event.keyCode >= 'a' && event.keyCode <= 'z' ) || ( event.keyCode >= '0' && event.keyCode <= '9' ) ) {
            return true;
          }
        }

        return false;
      }
      
      
    };

    CellNavigationStrategy treeNavigateStrategy = new CellNavigationStrategy() {
      @Override
      public void collapse(ColumnViewer viewer, ViewerCell cellToCollapse, Event event) {
        // Collapses on the widget item directly, while expand goes through the viewer by element,
        // so the viewer can create child items for that element.
        if ( cellToCollapse != null ) {
          TreeItem item = (TreeItem) cellToCollapse.getItem();
          item.setExpanded(false);
        }
      }

      @Override
      public void expand(ColumnViewer viewer, ViewerCell cellToExpand, Event event) {
        if ( cellToExpand != null ) {
          TreeViewer v = (TreeViewer) viewer;
          v.setExpandedState(cellToExpand.getItem().getData(), true);
        }
      }

      @Override
      public boolean isCollapseEvent(ColumnViewer viewer, ViewerCell cellToCollapse, Event event) {
        if ( cellToCollapse == null ) {
          return false;
        }

        // Enter on an already expanded node collapses it, but only in column 0.
        if ( cellToCollapse != null && ((TreeItem) cellToCollapse.getItem()).getExpanded() && 
            event.keyCode == SWT.CR && isFirstColumnCell(cellToCollapse)) {
          return true;
        }

        return false;
      }

      @Override
      public boolean isExpandEvent(ColumnViewer viewer, ViewerCell cellToExpand, Event event) {

        if ( cellToExpand == null ) {
          return false;
        }

        // Enter expands only a collapsed node that has child items, and only in column 0; Enter on
        // a leaf returns false here.
        if ( cellToExpand != null && ((TreeItem) cellToExpand.getItem()).getItemCount() > 0 && 
            !((TreeItem) cellToExpand.getItem()).getExpanded() && event.keyCode == SWT.CR && 
            isFirstColumnCell(cellToExpand)) {
          return true;
        }

        return false;
      }

      private boolean isFirstColumnCell(ViewerCell cell) {
        if ( cell.getColumnIndex() == 0 ) {
          return true;
        }
        return false;
      }

    };

    focusCellManager = new TreeViewerFocusCellManager(this, new TreeViewerFocusCellOwnerDrawHighlighter(this) {

      // Paints the focused cell in the platform's list selection color.
      protected Color getSelectedCellBackgroundColor(ViewerCell cell) {
        return cell.getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
      }

      @Override
      protected void focusCellChanged(ViewerCell newCell, ViewerCell oldCell) {
        if ( newCell != null ) {
          // A null new cell, as when focus leaves the tree, keeps the previous index, so the
          // column is remembered across focus loss.
          lastFocusCellColumnIndex = newCell.getColumnIndex();
        }
        super.focusCellChanged(newCell, oldCell);
      }

    }, treeNavigateStrategy
    );

    // Tab moves between the cells of a row and wraps from the last cell back to the first; a
    // double click inside an open editor keeps it open.
    TreeViewerEditor.create(this, focusCellManager, activationSupport, ColumnViewerEditor.TABBING_HORIZONTAL
        | ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK);

    try {
      // restores a focus cell in the last focused column when a row is selected without one
      setFocusCell = TreeViewerFocusCellManager.class.getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
      setFocusCell.setAccessible(true);

      getTree().addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // Acts only when the manager has no focus cell, so an existing focus cell is never
          // overridden.
          if ( focusCellManager.getFocusCell() == null ) {
            TreeItem[] selection = getTree().getSelection();
            if ( selection.length <= 0 ) return;

            try {
              // Uses the first selected item. For example, if column 2 last had focus, selecting a
              // row then focuses column 2 of that row.
              ViewerRow viewerRow = getViewerRowFromItem(selection[0]);
              ViewerCell viewerCell = viewerRow.getCell(lastFocusCellColumnIndex);
              setFocusCell.invoke(focusCellManager, viewerCell);
            } catch (Exception e1) {
              Logger.getLogger(getClass().getName()).log(Level.SEVERE,e1.getMessage() , e1);
            }
          }
        }
      });

    } catch (Exception e) {
      // If the method lookup fails, the selection listener is never added; editing still works,
      // only without focus restoration.
      Logger.getLogger(getClass().getName()).log(Level.SEVERE,e.getMessage() , e);
    }
  }

}
