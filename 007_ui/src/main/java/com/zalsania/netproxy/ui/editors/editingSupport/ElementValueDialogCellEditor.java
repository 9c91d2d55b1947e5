/*
 * Edits an element value as text, with a button that opens ArrayDialog on a new ElementValue built
 * from the stored one. On OK, the edited value is converted to a string in the current number
 * format and returned to the base editor, which validates and stores it. On cancel, null is
 * returned and the value is left as it was. The data type, element value and format come from the
 * setters and must be set before the button is pressed.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ElementValueDialogCellEditor extends BaseTextDialogCellEditor {

	private DataType<?> type;
	private ElementValue elementValue;
	/**
	 * Decimal is the format used when setNumberFormat is never called.
	 */
	private EditorNumberFormat format = EditorNumberFormat.Dec;

	public ElementValueDialogCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {

		// The dialog edits this new object, not the one held in elementValue.
		ElementValue value = new ElementValue(elementValue);
		ArrayDialog dialog = new ArrayDialog(cellEditorWindow.getShell(), value, type, format);

		if (dialog.open() == Dialog.OK) {
			ElementValueToStringConverter converter = new ElementValueToStringConverter(format);
			return converter.convert(value);
		}

		return null;
	}

	public void setDataType(DataType<?> dataType) {
		this.type = dataType;
	}

	public void setElementValue(ElementValue value) {
		this.elementValue = value;
	}

	public void setNumberFormat(EditorNumberFormat format) {
		this.format = format;
	}
}
