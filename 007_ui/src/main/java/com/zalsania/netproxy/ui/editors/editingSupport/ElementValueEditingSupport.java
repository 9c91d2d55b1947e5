/*
 * Supplies cell editing for an element-value column on top of
 * NetProxyObservableValueEditingSupport. Each time a cell editor is requested, it configures an
 * ElementValueDialogCellEditor from the row's data type and count and from the shared
 * number-format observable. The first constructor creates that dialog editor on the viewer's
 * control. The second accepts any CellEditor, but getCellEditor casts the result to
 * ElementValueDialogCellEditor, so it must be one.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Composite;

public class ElementValueEditingSupport extends NetProxyObservableValueEditingSupport {

  protected IValueProperty dataTypeProperty;
  protected IValueProperty countProperty;
  protected IObservableValue formatObservable;

  public ElementValueEditingSupport(ColumnViewer viewer,
      DataBindingContext dbc,
      IValueProperty elementValueProperty,
      IValueProperty dataTypeProperty,
      IValueProperty countProperty,
      IObservableValue formatObservable) {
    super(viewer, dbc,
        new ElementValueDialogCellEditor((Composite) viewer.getControl()),
        elementValueProperty, PojoProperties.value("defaultText"), 0);
    this.dataTypeProperty = dataTypeProperty;
    this.countProperty = countProperty;
    this.formatObservable = formatObservable;
  }

  public ElementValueEditingSupport(ColumnViewer viewer,
      DataBindingContext dbc,
      CellEditor cellEditor,
      IValueProperty elementValueProperty,
      IValueProperty dataTypeProperty,
      IValueProperty countProperty,
      IObservableValue formatObservable) {
    super(viewer, dbc, cellEditor, elementValueProperty,
        PojoProperties.value("defaultText"), 0);
    this.dataTypeProperty = dataTypeProperty;
    this.countProperty = countProperty;
    this.formatObservable = formatObservable;
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    ElementValueDialogCellEditor cellEditor =
        (ElementValueDialogCellEditor) super.getCellEditor(element);

    DataType<?> dataType = (DataType<?>) dataTypeProperty.getValue(element);
    // The count is unboxed from Integer, so a null count for the row throws a NullPointerException
    // here.
    int count = (Integer) countProperty.getValue(element);

    // Char types and single-element rows hide the dialog button and skip the setters below, so the
    // editor keeps the type, format and value it was last given. Any other row, for example an int
    // type with count 4, gets the button and a fresh configuration.
    if (dataType == DataType.TYPE_CHAR || count == 1) {
      cellEditor.setButtonVisible(false);
    } else {
      cellEditor.setButtonVisible(true);
      cellEditor.setDataType(dataType);
      cellEditor.setNumberFormat((EditorNumberFormat) formatObservable.getValue());
      cellEditor.setElementValue((ElementValue) elementProperty.getValue(element));
    }
    return cellEditor;
  }


}
