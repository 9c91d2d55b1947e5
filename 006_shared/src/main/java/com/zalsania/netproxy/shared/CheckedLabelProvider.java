/*
 * Renders a boolean property of each element as a centred checked or unchecked image in a table or
 * tree column. The first update call records the control and column index and registers the
 * PaintItem listener. Every update then redraws the cell's area, and the listener paints the image
 * for that column unless the optional predicate rejects the element. dispose unregisters the
 * listener if the control still exists.
 */
package com.zalsania.netproxy.shared;

import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import java.util.function.Predicate;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Draws a checked or unchecked image centred in one column by painting on SWT.PaintItem, rather
 * than handing the image to the cell. The column is the one whose cells this provider first updates.
 */
public class CheckedLabelProvider extends ObservableMapCellLabelProvider {
    /**
     * Painted when the element's property reads true; UNCHECKED below is painted for false.
     */
    private final Image CHECKED = ResourceManager.getPluginImage(Activator.PLUGIN_ID, "icons/checked.png"); //$NON-NLS-1$

    private final Image UNCHECKED = ResourceManager.getPluginImage(Activator.PLUGIN_ID, "icons/unchecked.png"); //$NON-NLS-1$

    private Control control;
    /**
     * Recorded from the first cell updated; PaintItem fires for every column of an item, so events
     * for any other column are ignored.
     */
    private int columnIndex;
    private Listener listener;
    /**
     * When set and it rejects an element, that cell gets no image and nothing is stashed on the
     * item.
     */
    private Predicate<Object> paintPredicate;

    public CheckedLabelProvider(IObservableSet observableSet, String propertyName) {
        super(ObservablesHelper.createObservableMap(propertyName, observableSet));

        listener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                final Object element = event.item.getData();
                if (event.index == CheckedLabelProvider.this.columnIndex) {
                    paint(event, element);
                }
            }
        };
    }

    @Override
    public void update(final ViewerCell cell) {
        // Done only once, so the control holds a single listener however many cells are updated.
        if (control == null) {
            control = cell.getControl();
            columnIndex = cell.getColumnIndex();
            control.addListener(SWT.PaintItem, listener);
        }
        // the OS will paint the background and the text so we clear the
        // area we are going to paint by invoking the control#redraw
        // method
        final Rectangle cellBounds = cell.getBounds();
        cell.getControl().redraw(cellBounds.x, cellBounds.y, cellBounds.width,
                cellBounds.height, true);
    }

    @Override
    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.removeListener(SWT.PaintItem, listener);
        }
        super.dispose();
    }

    public void setPaintPredicate(Predicate<Object> paintPredicate) {
        this.paintPredicate = paintPredicate;
    }

    private void paint(final Event event, final Object element) {
        if (paintPredicate != null && !paintPredicate.test(element)) {
            return;
        }
        final Image image = getImage(element);
        // stash the image we're painting on the item
        event.item.setData("Image" + event.index, image);

        if (image == null)
            return;
        final Rectangle cellBounds = getViewerCellBounds(event);
        if (cellBounds == null)
            return;

        final Rectangle imageBounds = image.getBounds();
        // Centres the image and clamps at the cell edge: a 60x20 cell at (100,40) with a 16x16
        // image draws at (122,42), and an image wider than the cell starts at the cell's left
        // edge.
        final int x = cellBounds.x
                + Math.max(0, (cellBounds.width - imageBounds.width) / 2);
        final int y = cellBounds.y
                + Math.max(0, (cellBounds.height - imageBounds.height) / 2);
        event.gc.drawImage(image, x, y);
    }


    private Image getImage(Object element) {
        // attributeMaps[0] is the map built in the constructor for propertyName; the cast unboxes
        // the value, so the property must hold a Boolean.
        boolean value = (boolean) this.attributeMaps[0].get(element);
        return value ? CHECKED : UNCHECKED;
    }

    private Rectangle getViewerCellBounds(final Event event) {
        // Any item that is not a TableItem is cast to TreeItem.
        return event.item instanceof TableItem ? //
                ((TableItem) event.item).getBounds(event.index) : //
                ((TreeItem) event.item).getBounds(event.index);
    }
}
