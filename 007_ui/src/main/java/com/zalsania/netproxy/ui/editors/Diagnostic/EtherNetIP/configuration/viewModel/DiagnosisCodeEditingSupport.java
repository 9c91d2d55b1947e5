/*
 * Provides cell editing for a diagnosis code column. A dialog-style element value editor is built
 * on the viewer's control and bound through the given element value property, showing the value's
 * defaultText property. Before each edit, getCellEditor configures that editor for a hexadecimal
 * WORD value.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueDialogCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Composite;

public class DiagnosisCodeEditingSupport extends NetProxyObservableValueEditingSupport {

	public DiagnosisCodeEditingSupport(ColumnViewer viewer, DataBindingContext dbc, IValueProperty elementValueProperty) {
		// The viewer control is cast to Composite so it can parent the cell editor.
		super(viewer, dbc, new ElementValueDialogCellEditor((Composite) viewer.getControl()), elementValueProperty, PojoProperties
				.value("defaultText"), 0);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// The editor comes from the superclass, so the settings and the row's value are reapplied
		// on every call; the dialog button is hidden.
		ElementValueDialogCellEditor cellEditor = (ElementValueDialogCellEditor) super.getCellEditor(element);
		cellEditor.setButtonVisible(false);
		cellEditor.setDataType(DataType.TYPE_WORD);
		cellEditor.setNumberFormat(EditorNumberFormat.Hex);
		// Loads the current ElementValue of the row, read through elementProperty.
		cellEditor.setElementValue((ElementValue) elementProperty.getValue(element));
		return cellEditor;
	}
}
