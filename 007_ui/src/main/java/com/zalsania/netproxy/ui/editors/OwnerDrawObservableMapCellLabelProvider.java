/*
 * Renders one column whose text comes from a bean property observed over a set of elements,
 * optionally passed through a converter. When a second, error property holds a failed
 * ValidationResult, the text gets a two-space prefix, an error icon is painted over the cell's
 * left edge from an SWT PaintItem listener, and the tooltip shows the error message. The
 * constructor registers the paint listener on the viewer's control and dispose removes it; update
 * triggers the repaint that the listener draws into.
 */
package com.zalsania.netproxy.ui.editors;

import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.ResourceManager;

public class OwnerDrawObservableMapCellLabelProvider extends ObservableMapCellLabelProvider {

    /**
     * Shared by all instances and loaded once with the class.
     */
    private static final Image errorImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/error.png");
    private IBeanValueProperty valueErrorProperty;
    private Converter converter;
    private ColumnViewer viewer;
    private int columnIndex;
    private Listener listener;

    public OwnerDrawObservableMapCellLabelProvider(IObservableSet observableSet, String propertyName,
            String errorPropertyName, Converter converter, ColumnViewer viewer, int columnIndex) {
        super(ObservablesHelper.createObservableMap(propertyName, observableSet));
        // A null or empty error property name turns off all error handling: no icon, no prefix and
        // no tooltip.
        if (errorPropertyName != null && !errorPropertyName.isEmpty()) {
            valueErrorProperty = BeanProperties.value(errorPropertyName);
        }
        this.converter = converter;
        this.viewer = viewer;
        this.columnIndex = columnIndex;
        // PaintItem fires for every column of every row; only this provider's column index is
        // painted.
        listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                Object element = event.item.getData();
                if (event.index == OwnerDrawObservableMapCellLabelProvider.this.columnIndex) {
                    paint(event, element);
                }
            }
        };

        viewer.getControl().addListener(SWT.PaintItem, this.listener);
    }

    @Override
    public void update(ViewerCell cell) {

        Rectangle cellBounds = cell.getBounds();

        // Forces a repaint of the whole cell, background included, so the PaintItem listener draws
        // or drops the icon when validity changes.
        cell.getControl().redraw(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height, true);

        Object element = cell.getElement();
        Object value = attributeMaps[0].get(element);
        // A null value shows as empty text; converter output is cast to String.
        String cellText = value == null ? "" : converter == null ? value.toString() : (String) converter.convert(value);
        if(valueErrorProperty != null && !isErrorPropertyOk(element, valueErrorProperty)) {
            // The two leading spaces move the text right to make room for the icon painted at the
            // cell's left edge.
            cell.setText("  "+cellText);
        }else {
            cell.setText(cellText);
        }
    }

    @Override
    public String getToolTipText(Object element) {
        if(valueErrorProperty == null) {
            return null;
        }
        // The cast expects the error property to hold a ValidationResult; a null or OK result
        // gives no tooltip.
        ValidationResult result = (ValidationResult) valueErrorProperty.getValue(element);
        if (result != null && !result.isOk()) {
            return ValidationMessages.getErrorString(result.getError());
        }
        return null;
    }

    private boolean isErrorPropertyOk(Object element, IBeanValueProperty errorProperty) {
        ValidationResult result = (ValidationResult) errorProperty.getValue(element);
        return result == null || result.isOk();
    }

    @Override
    public void dispose() {
        // SWT throws when a listener is removed from a disposed widget, so removal is skipped
        // then.
        if(!viewer.getControl().isDisposed()) {
            viewer.getControl().removeListener(SWT.PaintItem, listener);
        }
        super.dispose();
    }

    private void paint(Event event, Object element) {
        Image image = getImage(element);
        Item item = (Item) event.item;
        if (item != null) {
            // Stores the icon, or null, under the key "Image" on the item for each painted cell of
            // this column, before deciding whether to draw.
            item.setData("Image", image);
        }
        if (image == null) {
            return;
        }
        Rectangle cellBounds = getViewerCellBounds(event);
        if (cellBounds == null) {
            return;
        }
        Rectangle bounds = image.getBounds();
        // center the image vertically
        int y = cellBounds.y + Math.max(0, (cellBounds.height - bounds.height) / 2);
        event.gc.drawImage(image, cellBounds.x, y);
        event.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
    }

    private Image getImage(Object element) {
        return valueErrorProperty != null && !isErrorPropertyOk(element, valueErrorProperty) ? errorImage : null;
    }

    private Rectangle getViewerCellBounds(Event event) {
        // Returns the bounds of the event's column within a table or tree row.
        return event.item instanceof TableItem ? ((TableItem) event.item).getBounds(event.index)
                : ((TreeItem) event.item).getBounds(event.index);
    }
}
