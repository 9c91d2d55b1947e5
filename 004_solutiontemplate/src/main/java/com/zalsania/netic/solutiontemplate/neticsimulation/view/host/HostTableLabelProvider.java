/*
 * Supplies the host table's cell text and text colour for each row bean. Column 0 shows the
 * element name with its address, column 1 the data type text, and column 2 the value formatted
 * with the row's number format. Other elements and column indexes fall back to the observable-map
 * default. A new converter is created on every call, so format changes take effect at the next
 * refresh. The foreground shows whether the row is active, and the background is left at the
 * default.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.host;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.ColorsLegendComposite;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel.HostTableRowElementBean;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.swt.graphics.Color;

public class HostTableLabelProvider extends ObservableMapLabelProvider implements ITableColorProvider {

	public HostTableLabelProvider(IObservableMap[] attributeMaps) {
		super(attributeMaps);

	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Stays empty unless a bean column below sets it.
		String result = "";

		if (element instanceof HostTableRowElementBean) {

			HostTableRowElementBean rowElement = (HostTableRowElementBean) element;

			if (columnIndex == 0) {
				String text = rowElement.getHostElement().getElementName();
				text += " (" + rowElement.getHostElement().getElementAddressString() + ")";
				return text;
			} else if (columnIndex == 1) {
				// type
				DataTypeToStringConverter dataTypeConverter = new DataTypeToStringConverter();
				result = (String) dataTypeConverter.convert(rowElement.getDataType());

				// Arrays get the count appended, so a type with count 4 shows as the type text
				// followed by "[4]"; a count of 1 or less shows the type alone.
				if (rowElement.getCount() > 1) {
					result += "[" + rowElement.getCount() + "]";
				}
				return result;
			} else if (columnIndex == 2) {
				// value
				ElementValueToStringConverter valueConvert = new ElementValueToStringConverter(rowElement.getNumberFormat());
				return (String) valueConvert.convert(rowElement.getElementValue());
			}
		}

		// Reached for non-bean elements and for column indexes above 2.
		return super.getColumnText(element, columnIndex);
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		if (element instanceof HostTableRowElementBean) {
			HostTableRowElementBean rowElement = (HostTableRowElementBean) element;
			// Active and inactive rows use the two font colours defined on the legend composite,
			// so the table matches that legend.
			if (rowElement.isActive()) {
				return ColorsLegendComposite.COLOR_FONT_ACTIVE;
			}
			return ColorsLegendComposite.COLOR_FONT_DEACTIVE;
		}
		return null;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		// Null leaves the table's default background in every column.
		return null;
	}

}
