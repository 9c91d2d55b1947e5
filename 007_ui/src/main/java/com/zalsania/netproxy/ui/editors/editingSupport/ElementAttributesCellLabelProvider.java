/*
 * Renders an attributes column through the superclass and checks, for each updated cell, whether
 * the element's data type and count fit in 32 bits. When the size does not fit and the attributes
 * have diagnostics enabled, a balloon tooltip with a validation message appears under the cell.
 * The tooltip is created in initialize, once the viewer control is known, and hidden when the
 * table loses focus. It is disposed together with the focus listener in dispose.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

public class ElementAttributesCellLabelProvider extends NetProxyCellLabelProvider {

	private ToolTip toolTip;
	private Control table;

	private IBeanValueProperty valueAttributesProperty;
	private IBeanValueProperty valueTypeProperty;
	private IBeanValueProperty valueCountProperty;

	private FocusAdapter focusListener = new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
			if (toolTip != null && toolTip.isVisible())
				toolTip.setVisible(false);
		}
	};

	/**
	 * A null or empty property name leaves its property unset, yet update reads all three
	 * properties for every cell.
	 */
	public ElementAttributesCellLabelProvider(IObservableSet observableSet, String propertyAttributes,
			String propertyType, String propertyCount, String elementValidProperty, Converter converter) {
		// The attributes property also serves as the superclass's value property; the other
		// superclass arguments are null.
		super(observableSet, propertyAttributes, null, elementValidProperty, null, converter);

		if (propertyAttributes != null && !propertyAttributes.isEmpty())
			valueAttributesProperty = BeanProperties.value(propertyAttributes);

		if (propertyType != null && !propertyType.isEmpty())
			valueTypeProperty = BeanProperties.value(propertyType);

		if (propertyCount != null && !propertyCount.isEmpty())
			valueCountProperty = BeanProperties.value(propertyCount);

	}

	/**
	 * The tooltip needs the viewer control's shell, so it is created here rather than in the
	 * constructor.
	 */
	@Override
	protected void initialize(ColumnViewer viewer, ViewerColumn column) {
		super.initialize(viewer, column);
		table = viewer.getControl();
		toolTip = new ToolTip(table.getShell(), SWT.BALLOON);
		table.addFocusListener(focusListener);
	}

	@Override
	public void dispose() {
		if (table != null)
			table.removeFocusListener(focusListener);
		if (toolTip != null && !toolTip.isDisposed())
			toolTip.dispose();
		super.dispose();
	}

	/**
	 * The tooltip check runs before the superclass renders the label.
	 */
	@Override
	public void update(ViewerCell cell) {

		Object element = cell.getElement();

		int count = (Integer) valueCountProperty.getValue(element);
		DataType<?> type = (DataType<?>) valueTypeProperty.getValue(element);
		ElementAttributes attributes = (ElementAttributes) valueAttributesProperty.getValue(element);

		if (!checkSize(type, count) && attributes.getDiagnostic()) {

			Point loc = cell.getControl().toDisplay(0, 0);

			// The tooltip anchor is the horizontal middle and bottom edge of the cell, in display
			// coordinates.
			int x = loc.x + cell.getBounds().x + cell.getBounds().width / 2;
			int y = loc.y + cell.getBounds().y + cell.getBounds().height;

			toolTip.setMessage(ValidationMessages.ELEMENT_ATTRIBUTES_ERROR);
			toolTip.setLocation(x, y);
			// With auto-hide set, the balloon closes by itself; the table focus listener also
			// hides it.
			toolTip.setAutoHide(true);
			toolTip.setVisible(true);
		}

		super.update(cell);
	}

	/**
	 * Only the bit, byte, word and dword types can pass; any other type returns false. A bit type
	 * multiplies byte size by count; the others also multiply by 8 to get bits. The total must be
	 * at most Integer.SIZE (32). For example, byte size 2 with count 2 gives 32 and passes, while
	 * count 3 gives 48 and fails.
	 */
	private boolean checkSize(DataType<?> dataType, int count) {

		List<DataType<?>> compatible = new ArrayList<DataType<?>>();
		Collections.addAll(compatible, DataType.TYPE_BIT, DataType.TYPE_BYTE, DataType.TYPE_WORD, DataType.TYPE_DWORD);

		if (compatible.contains(dataType)) {

			int len = dataType.equals(DataType.TYPE_BIT) ? (dataType.getByteSize() * count) : (dataType.getByteSize()
					* count * Byte.SIZE);

			if (len <= Integer.SIZE)
				return true;
			else
				return false;

		} else
			return false;
	}
}
