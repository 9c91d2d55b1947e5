/*
 * Labels the cells of a byte table and builds its tooltips. Column 0 shows each row's starting
 * byte address, and every other column shows one entry of the row's SimulationByteElement array,
 * styled by whether that byte is active. The tooltip looks up the cell under the mouse pointer and
 * describes the element that the byte belongs to.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.ColorsLegendComposite;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationByteElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;

import java.util.Arrays;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Attaches labels to the table cells. Row labels get the byte address.
 */
public class ByteRepresentationTableLabelProvider extends
		StyledCellLabelProvider {

	/**
	 * When null, update returns without labelling anything.
	 */
	private TableViewer table;
	private Font defaultFont = SWTResourceManager.getFont("Arial regular", 9, //$NON-NLS-1$
			SWT.NORMAL);
	private Font activeFont = SWTResourceManager.getFont("Arial regular", 9, //$NON-NLS-1$
			SWT.BOLD);

	private final Styler styleActiveByte = new Styler() {

		@Override
		public void applyStyles(TextStyle textStyle) {
			textStyle.foreground = ColorsLegendComposite.COLOR_FONT_ACTIVE;
			textStyle.font = activeFont;
		}
	};

	private final Styler styleDefaultByte = new Styler() {

		@Override
		public void applyStyles(TextStyle textStyle) {
			textStyle.foreground = ColorsLegendComposite.COLOR_FONT_DEACTIVE;
			textStyle.font = defaultFont;

		}
	};

	public ByteRepresentationTableLabelProvider(TableViewer table) {
		this.table = table;
	}

	@Override
	public void update(ViewerCell cell) {
		if (table == null) {
			return;
		}

		// The row index comes from a linear search of the table's items; indexOf gives -1 if the
		// cell's item is not among them.
		int rowIndex = Arrays.asList(table.getTable().getItems()).indexOf(
				cell.getItem());
		int colIndex = cell.getColumnIndex();

		// Each row holds 8 bytes, so row 3 is labelled "24". Byte columns start at 1, which is why
		// the element array is read at colIndex - 1.
		if (colIndex == 0) {
			// Label for index column needs to be set (8 bytes per row)
			cell.setText(String.valueOf(rowIndex
					* 8));

		} else {
			// get SimulationByteElements for cells with bytes
			SimulationByteElement[] elements = (SimulationByteElement[]) cell
					.getElement();

			// A null array entry leaves the cell empty, with no style or background set.
			if (elements[colIndex - 1] == null) {
				cell.setText(null);

			} else {

				cell.setText(elements[colIndex - 1].toString());
				// The style range spans the whole text, so an active byte is shown entirely in the
				// bold active font and colour.
				StyledString styledString = new StyledString(
						elements[colIndex - 1].toString());
				if (elements[colIndex - 1].isActive()) {
					styledString.setStyle(0, elements[colIndex - 1].toString()
							.length(), styleActiveByte);
				} else {
					styledString.setStyle(0, elements[colIndex - 1].toString()
							.length(), styleDefaultByte);
				}
				// Only the style ranges are copied, because the text itself was already set on the
				// cell above.
				cell.setStyleRanges(styledString.getStyleRanges());
				cell.setBackground(elements[colIndex - 1]
						.getColor());

			}
		}
		// Called last so the base class draws the text, style ranges and background set above.
		super.update(cell);
	}

	@Override
	public String getToolTipText(Object objElement) {
		// The objElement argument is ignored; the cursor position, converted to table coordinates,
		// picks the cell.
		ViewerCell cell = table.getCell(table.getTable().toControl(
				Display.getCurrent().getCursorLocation()));

		String toolTipText = null;
		if (cell == null) {
			// No cell under the pointer gives an empty string, while column 0 or a byte with no
			// owning element gives null.
			return ""; //$NON-NLS-1$
		}

		int colIndex = cell.getColumnIndex();
		if (colIndex != 0) {

			SimulationByteElement[] elements = (SimulationByteElement[]) cell
					.getElement();

			if (elements[colIndex - 1] != null) {
				if (elements[colIndex - 1].getElemenBeingPartOf() != null) {
					SimulationElement element = elements[colIndex - 1]
							.getElemenBeingPartOf();
					toolTipText = "Element: " + element.getElementName() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
					toolTipText += "Address: " + element.getElementAddressString() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

					DataTypeToStringConverter dataTypeConverter = new DataTypeToStringConverter();
					String type = (String) dataTypeConverter.convert(element
							.getElementType());
					// A count above 1 marks an array, so a type T with count 4 is shown as "T[4]".
					if (element.getElementCount() > 1) {
						type += "[" + element.getElementCount() + "]"; //$NON-NLS-1$ //$NON-NLS-2$

					}
					toolTipText += "Type: " + type + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

					// The value uses the manager's current numeric format so that the tooltip
					// matches the simulation view.
					ElementValueToStringConverter valueConvert = new ElementValueToStringConverter(
							NetICSimulationManager.getManager()
									.getSimulationNumericFormat());
					String value = (String) valueConvert.convert(element
							.getValue());
					// Values of 40 or more characters are cut to their first 40 characters
					// followed by "...", so a 45-character value shows as 40 characters plus the
					// ellipsis.
					toolTipText += "Value: "//$NON-NLS-1$
							+ (value.length() < 40 ? value : value.substring(0,
									40) + "..."); //$NON-NLS-1$
				}

			}
		}

		return toolTipText;
	}
}
