package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

/**
 * Owner-draw highlighting of the focus cell in a selected row: the focus cell gets the selection
 * colours, the other cells of the row are handed to {@link #processUnfocusedCell(Event, ViewerCell)},
 * which by default paints them unselected.
 */
public class NetProxyFocusCellOwnerDrawHighlighter extends FocusCellHighlighter {

	private final ColumnViewer viewer;

	public NetProxyFocusCellOwnerDrawHighlighter(ColumnViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		viewer.getControl().addListener(SWT.EraseItem, this::eraseItem);
	}

	private void eraseItem(Event event) {
		if ((event.detail & SWT.SELECTED) == 0) {
			return;
		}
		ViewerCell focusCell = getFocusCell();
		ViewerCell cell = viewer.getCell(new Point(event.x + 1, event.y + 1));
		if (cell == null) {
			return;
		}
		if (focusCell != null && focusCell.getItem() == event.item && focusCell.getColumnIndex() == event.index) {
			markFocusedCell(event, cell);
		} else if (cell.getColumnIndex() == event.index) {
			processUnfocusedCell(event, cell);
		}
	}

	/** Paints the focus cell with the selection colours. */
	private void markFocusedCell(Event event, ViewerCell cell) {
		event.gc.setBackground(getSelectedCellBackgroundColor(cell));
		event.gc.setForeground(cell.getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		event.gc.fillRectangle(event.getBounds());
		event.detail &= ~SWT.SELECTED;
	}

	/** Paints a cell of the selected row that is not the focus cell as unselected. */
	protected void processUnfocusedCell(Event event, ViewerCell cell) {
		event.gc.setBackground(cell.getBackground() != null ? cell.getBackground()
				: cell.getControl().getBackground());
		event.gc.setForeground(cell.getForeground() != null ? cell.getForeground()
				: cell.getControl().getForeground());
		event.gc.fillRectangle(event.getBounds());
		event.detail &= ~SWT.SELECTED;
	}

	protected Color getSelectedCellBackgroundColor(ViewerCell cell) {
		return cell.getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	@Override
	protected void focusCellChanged(ViewerCell newCell, ViewerCell oldCell) {
		super.focusCellChanged(newCell, oldCell);
		if (!viewer.getControl().isDisposed()) {
			viewer.getControl().redraw();
		}
	}
}
