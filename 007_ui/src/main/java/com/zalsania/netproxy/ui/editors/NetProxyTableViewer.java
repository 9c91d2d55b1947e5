/*
 * Extends the JFace table viewer so that single cells, not only rows, carry focus and highlight,
 * and so that cell editors open according to a predicate that can be replaced. Each constructor
 * runs addCustomBehavior after the superclass constructor. That method installs a focus cell
 * manager with an owner-draw highlighter, an activation strategy that defers to the predicate, and
 * a selection listener that uses reflection to move the focus cell into a newly selected row.
 * hookEditingSupport adds its own mouse hook for clicks and double clicks, and an optional
 * column-resize mode lets the user drag near column edges; its three listeners share the hover
 * index, drag start and cursor fields.
 */
package com.zalsania.netproxy.ui.editors;

import com.zalsania.netproxy.shared.CheckedEditingSupport;
import com.zalsania.netproxy.shared.utils.NetProxyFocusCellOwnerDrawHighlighter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * TableViewer with some 'hacks' regarding cell selection and activation of editors.
 * Custom behavior can be added in method {@link #addCustomBehavior()}.
 */
public class NetProxyTableViewer extends TableViewer {

    /**
     * Reflective handle to the non-public setFocusCell(ViewerCell) of the focus cell manager's
     * superclass. It stays null if the lookup fails, and then the invoke in refreshCellSelection
     * throws and is logged.
     */
    private Method setFocusCell = null;
    private TableViewerFocusCellManager focusCellManager = null;
    /**
     * Column of the latest non-null focus cell, starting at 0; the selection listener reuses it so
     * that moving between rows keeps the same column.
     */
    private int lastFocusCellColumnIndex = 0;
    /**
     * Decides for each activation event whether a cell editor opens. The strategy reads this field
     * on every event, so a later setActivationPredicate takes effect at once.
     */
    private Predicate<ColumnViewerEditorActivationEvent> activationPredicate;
    /**
     * Has no initializer, so a value stored by createViewerEditor while the superclass constructor
     * runs is kept; an explicit "= null" here would erase it. Only whether it is non-null is
     * checked.
     */
    private ColumnViewerEditor viewerEditor;
    private MouseListener mouseListener;
    private Cursor resizeCursor = null;
    private Cursor prevCursor = null;
    /**
     * Display position (an index into getColumnOrder, not a creation index) of the column whose
     * right edge is under the pointer, or -1; updated on mouse moves while no drag is active.
     */
    private int indexOfColumnForResize = -1;
    /**
     * Together with mouseDownOnX and initialColumnSize this is the drag state: all three are set
     * on a mouse down over an edge and read by mouse moves to compute the new width.
     */
    private boolean isMouseDown = false;
    private int mouseDownOnX = -1;
    private int initialColumnSize = 0;
    /**
     * The three resize listeners are created lazily and cached, so removal passes the same
     * instances that were added.
     */
    private MouseMoveListener mouseMoveListenerColumnResize = null;
    private MouseListener mouseListenerColumnResize = null;
    private MouseTrackListener mouseTrackListenerColumnResize = null;
    /**
     * When false, the highlighter reports no focus cell.
     */
    private boolean highlightSelectedCellEnabled = true;
    private boolean columnResizeSupportEnabled = false;
    private Logger logger = Logger.getLogger(getClass().getName());
    
    
    public NetProxyTableViewer(Composite parent) {
        super(parent);
        addCustomBehavior();
    }

    public NetProxyTableViewer(Composite parent, int style) {
        super(parent, style);
        addCustomBehavior();
    }

    public NetProxyTableViewer(Table table) {
        super(table);
        addCustomBehavior();
    }

    /**
    * Add custom behavior to this table viewer.
    */
    protected void addCustomBehavior() {
        // set default activation predicate
        if(this.activationPredicate == null){
            // Default predicate, installed only when none is set yet. It accepts event types 4 and
            // 5 unconditionally; type 3 and, for checked-editing columns, type 2 with a left
            // click; and type 1 only for the keys listed below.
            this.activationPredicate = new Predicate<ColumnViewerEditorActivationEvent>() {
                @Override
                public boolean test(ColumnViewerEditorActivationEvent event) {
                    // Event type 3 opens an editor only for a left-button (button 1) mouse event;
                    // any other source rejects it at once.
                    if(event.eventType == 3) {
                        EventObject source = event.sourceEvent;
                        if(source instanceof MouseEvent && ((MouseEvent)source).button == 1) {
                            return true;
                        }
                        return false;
                    }else if (event.eventType == 2 && event.getSource() != null && event.getSource() instanceof ViewerCell) {
                        // For event type 2 from a cell, the column's ViewerColumn is found under
                        // the JFace data key and its private editingSupport field is read by
                        // reflection. Only a CheckedEditingSupport column with a left click
                        // activates here; everything else falls through to the checks below, which
                        // reject type 2.
                        ViewerCell cell = (ViewerCell) event.getSource();
                        Widget widget = getColumnViewerOwner(cell.getColumnIndex());
                        if(widget != null && widget instanceof TableColumn) {
                            TableColumn coulmn = (TableColumn) widget;
                            Object obj = coulmn.getData("org.eclipse.jface.columnViewer");
                            if(obj instanceof ViewerColumn) {
                                try {
                                    Field field = ViewerColumn.class.getDeclaredField("editingSupport");
                                    field.setAccessible(true);
                                    Object value = field.get(obj);
                                    if (value != null && value instanceof CheckedEditingSupport) {
                                        EventObject source = event.sourceEvent;
                                        if(source instanceof MouseEvent && ((MouseEvent)source).button == 1) {
                                            return true;
                                        }
                                    }
                                } catch (NoSuchFieldException | SecurityException
                                        | IllegalArgumentException
                                        | IllegalAccessException e) {
                                    // Reflection failures are logged, and the event then falls
                                    // through to the final false.
                                    logger.log(Level.SEVERE, e.getMessage(), e);
                                }
                            }
                        }
                    }
                    // Types 5 and 4 activate whatever the key or source.
                    boolean keyPressEvent = event.eventType == 5;
                    boolean tragversalEvent = event.eventType == 4;
                    if (keyPressEvent | tragversalEvent) {
                        return true;
                    }
                    if (event.eventType == 1) {
                        // no key modifier can be active
                        if (event.stateMask != 0) {
                            return false;
                        }
                        // only edit on return, keypad return, F2, letters or digits
                        if (event.keyCode == SWT.CR
                            || event.keyCode == SWT.KEYPAD_CR
                            || event.keyCode == SWT.F2
                            || (event.keyCode >= 'a' && event.keyCode <= 'z')
                            || (event.keyCode >= '0' && event.keyCode <= '9')) {
                            return true;
                        }
                    }
                    // Every other type and combination rejects.
                    return false;
                }
            };
        }

        // prepare stuff to determine if cell editors can be activated or not
        ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(this) {
            @Override
            protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                // Calls the current field value, not a copy captured at construction.
                return activationPredicate.test(event);
            }
        };

        // prepare stuff to set cell color
        //vezmeme focus cell highlighter a zameníme barvu vybrané buòky
        this.focusCellManager = new TableViewerFocusCellManager(this, new NetProxyFocusCellOwnerDrawHighlighter(this) {
            // Paints the focused cell with the platform's list selection colour.
            @Override
            protected Color getSelectedCellBackgroundColor(ViewerCell cell) {

                //TODO: ziskat barvu selected cell
                return cell.getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
            }
            // While highlighting is disabled, callers of the highlighter see no focus cell;
            // enableCellHighlighting then refreshes so that the change shows.
            @Override
            public ViewerCell getFocusCell() {
                return highlightSelectedCellEnabled ? super.getFocusCell() : null;
            }
            @Override
            protected void focusCellChanged(ViewerCell newCell, ViewerCell oldCell) {
                // A null new cell, meaning focus was lost, leaves the remembered column unchanged.
                if(newCell != null) {
                    lastFocusCellColumnIndex = newCell.getColumnIndex();
                }
                super.focusCellChanged(newCell, oldCell);
            }
        });


        // install the TableViewerEditor
        TableViewerEditor.create(this, focusCellManager, activationSupport, 50);
        // If the reflective lookup fails, the error is logged and the selection listener below is
        // never registered.
        try {
            // initialize the methods we need
            setFocusCell = TableViewerFocusCellManager.class.getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
            setFocusCell.setAccessible(true);
            // set focus cell every time a new row is selected
            addSelectionChangedListener(new ISelectionChangedListener() {

                @Override
                public void selectionChanged(SelectionChangedEvent event) {
                    // get the currently selected row
                    TableItem[] selection = getTable().getSelection();
                    // An empty selection leaves the focus cell alone.
                    if(selection.length < 1) {
                        return;
                    }
                    // With several rows selected, only the first in getSelection order gets focus.
                    // For example, with focus in column 2 of row 5, selecting row 6 sets focus to
                    // column 2 of row 6.
                    ViewerRow viewerRow = getViewerRowFromItem(selection[0]);
                    ViewerCell cellToFocus = viewerRow.getCell(lastFocusCellColumnIndex);
                    // Skips the reflective call when the target cell already has focus.
                    if(focusCellManager.getFocusCell() == null || !focusCellManager.getFocusCell().equals(cellToFocus)) {
                        try {
                            setFocusCell.invoke(focusCellManager, viewerRow.getCell(lastFocusCellColumnIndex));
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public void setActivationPredicate(Predicate<ColumnViewerEditorActivationEvent> activationPredicate) {
        this.activationPredicate = activationPredicate;
    }

    public Predicate<ColumnViewerEditorActivationEvent> getActivationPredicate() {
        return activationPredicate;
    }

    /**
     * A call with the current state does nothing; otherwise the refresh redraws the focus cell
     * under the new setting.
     */
    public void enableCellHighlighting(boolean enable) {
        if(highlightSelectedCellEnabled == enable) {
            return;
        }
        highlightSelectedCellEnabled = enable;
        refreshCellSelection();
    }

    /**
     * The early return on an unchanged state keeps the listeners from being added twice or removed
     * when absent.
     */
    public void enableColumnResizeSupport(boolean enable) {
        if(enable == columnResizeSupportEnabled) return;
        columnResizeSupportEnabled = enable;
        if(enable) {
            addColumnResizeSupport();
        }else {
            removeColumnResizeSupport();
        }
    }

    private void addColumnResizeSupport() {
        getTable().addMouseMoveListener(getMouseMoveListenerColumnResize());
        getTable().addMouseListener(getMouseListenerColumnResize());
        getTable().addMouseTrackListener(getMouseTrackListenerColumnResize());
    }

    private void removeColumnResizeSupport() {
        getTable().removeMouseMoveListener(getMouseMoveListenerColumnResize());
        getTable().removeMouseListener(getMouseListenerColumnResize());
        getTable().removeMouseTrackListener(getMouseTrackListenerColumnResize());
    }

    private MouseMoveListener getMouseMoveListenerColumnResize() {
        if (mouseMoveListenerColumnResize == null) {
            mouseMoveListenerColumnResize = new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if (isMouseDown) {
                        int diff = e.x - mouseDownOnX;
                        // Maps the display position to the creation index that getColumn needs.
                        // For example, a width of 120 at mouse down x=300 and a move to x=340
                        // gives 160.
                        int actualIndex = getTable().getColumnOrder()[indexOfColumnForResize];
                        getTable().getColumn(actualIndex).setWidth(initialColumnSize + diff);
                    } else {
                        // When not dragging, looks for a column edge under the pointer and
                        // switches between the resize cursor and the saved cursor.
                        indexOfColumnForResize = getTableColumnToReize(new Point(e.x, e.y));
                        if (indexOfColumnForResize > -1) {
                            setResizeCoursor();
                        } else {
                            setPrevCursor();
                        }
                    }
                }
            };
        }
        return mouseMoveListenerColumnResize;
    }

    private MouseListener getMouseListenerColumnResize() {
        if (mouseListenerColumnResize == null) {
            mouseListenerColumnResize = new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    // A drag starts only while the pointer is over an edge; it records the start x
                    // and the column's current width.
                    if (indexOfColumnForResize > -1) {
                        isMouseDown = true;
                        mouseDownOnX = e.x;
                        initialColumnSize = getTable()
                                .getColumn(getTable().getColumnOrder()[indexOfColumnForResize]).getWidth();
                    }
                }
                public void mouseUp(MouseEvent e) {
                    // Any release ends a drag.
                    isMouseDown = false;
                }
            };
        }
        return mouseListenerColumnResize;
    }

    private MouseTrackListener getMouseTrackListenerColumnResize() {
        if (mouseTrackListenerColumnResize == null) {
            mouseTrackListenerColumnResize = new MouseTrackAdapter() {

                @Override
                public void mouseExit(MouseEvent e) {
                    // Leaving the table cancels a drag and restores the cursor.
                    isMouseDown = false;
                    setPrevCursor();
                }
                @Override
                public void mouseEnter(MouseEvent e) {
                    // Entering also clears a stale drag flag, for example after a button release
                    // outside the table.
                    isMouseDown = false;
                }
            };
        }
        return mouseTrackListenerColumnResize;
    }

    private Cursor getResizeCursor() {
        if (resizeCursor == null) {
            // Created once per viewer and disposed together with the table.
            resizeCursor = new Cursor(getTable().getDisplay(), SWT.CURSOR_SIZEWE);
            getTable().addDisposeListener(event -> resizeCursor.dispose());
        }
        return resizeCursor;
    }

    private void setResizeCoursor() {
        // Saves the cursor to restore unless the resize cursor is already shown, so repeated moves
        // over an edge never save the resize cursor itself.
        if (getTable().getCursor() != getResizeCursor()) {
            prevCursor = getTable().getCursor();
        }
        getTable().setCursor(getResizeCursor());
    }

    private void setPrevCursor() {
        // If another cursor was set meanwhile, it becomes the one restored. prevCursor may be
        // null, which SWT treats as the default cursor.
        if (getTable().getCursor() != getResizeCursor()) {
            prevCursor = getTable().getCursor();
        }
        getTable().setCursor(prevCursor);
    }

    private int getTableColumnToReize(Point p) {
        // Running x of each column's right edge, starting at minus the horizontal scroll offset.
        int currColumnGridLineX = 0;
        ScrollBar bar = getTable().getHorizontalBar();
        if (bar != null) {
            currColumnGridLineX -= bar.getSelection();
        }
        int[] order = getTable().getColumnOrder();
        for (int i = 0; i < order.length; i++) {
            final TableColumn col = getTable().getColumn(order[i]);
            currColumnGridLineX += col.getWidth();

            // Hits when the pointer is strictly within 10 pixels of a resizable column's right
            // edge. With widths 100 and 80 and no scroll, the edges are at 100 and 180: x=105
            // gives 0, x=175 gives 1 and x=140 gives -1.
            if (col.getResizable() && p.x < currColumnGridLineX + 10 && p.x > currColumnGridLineX - 10) {
                return i;
            }
        }
        return -1;
    }
    
    public boolean isInResizeArea() {
        // True only while resize support is on and the last hover found an edge; a stale index
        // left from before disabling is ignored.
        if (columnResizeSupportEnabled) {
            if(indexOfColumnForResize > -1) {
                return true;
            }
            return false;
        }else {
            return false;
        }
    }

    @Override
    protected ColumnViewerEditor createViewerEditor() {
        // Stores the editor so that hookEditingSupport can tell whether editing is set up.
        viewerEditor = super.createViewerEditor();
        return viewerEditor;
    }

    @Override
    protected void hookEditingSupport(Control control) {
        // Overrides the superclass hook with this viewer's own mouse listener; nothing is added
        // when there is no viewer editor.
        if (viewerEditor != null) {
            // add double and single mouse listener to this table
            mouseListener = new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    // Skips the second press of a double click, which mouseDoubleClick handles,
                    // and presses on a column edge, so a resize drag does not open an editor.
                    if(e.count != 2 && !isInResizeArea()) {
                        handleMouseDown(e);
                    }
                };
                public void mouseDoubleClick(MouseEvent e) {
                    handleMouseDown(e);
                };
            };
            control.addMouseListener(mouseListener);
        }
    }

    private void handleMouseDown(final MouseEvent e) {
        // Clicks outside any cell are ignored; activation goes through the strategy and so through
        // the predicate.
        ViewerCell cell = getCell(new Point(e.x, e.y));
        // set cell for activation
        if (cell != null) {
            triggerEditorActivationEvent(new ColumnViewerEditorActivationEvent(cell, e));
        }
    }

    @Override
    public void update(Object element, String[] properties) {
        super.update(element, properties);
        // After an element changes, sets the focus cell again so its highlight is repainted.
        refreshCellSelection();
    }

    protected void refreshCellSelection() {
        // The cast relies on TableViewerEditor.create having installed a TableViewerEditor.
        TableViewerEditor e = (TableViewerEditor) getColumnViewerEditor();
        ViewerCell cell = e.getFocusCell();
        if (cell != null) {
            try {
                // A one-element array holding null clears the focus, and the same cell is then set
                // again, so the manager sees a real change both times. Nothing happens when no
                // cell has focus.
                setFocusCell.invoke(focusCellManager, new Object[1]);
                setFocusCell.invoke(focusCellManager, cell);
            } catch (Exception e1) {
                logger.log(Level.SEVERE, e1.getMessage(), e1);
            }
        }
    }

    @Override
    public void applyEditorValue() {
        super.applyEditorValue();
    }
}
