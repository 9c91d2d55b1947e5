package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;

/**
 * This class implements a TreeViewerFocusCellOwnerDrawHighlighter that extends
 * the NetProxyFocusCellOwnerDrawHighlighter. 
 * For unfocused cells it toggles the selection bit and always fills the cell 
 * rectangle. When the control has focus it uses a light blue background, 
 * otherwise the current background color.
 * 
 *
 */
public class TreeViewerFocusCellOwnerDrawHighlighter extends NetProxyFocusCellOwnerDrawHighlighter
{

	/**
	 * Call super class to pass the column viewer reference, see
	 * {@link NetProxyFocusCellOwnerDrawHighlighter}.
	 * 
	 * @param viewer
	 */
	public TreeViewerFocusCellOwnerDrawHighlighter(ColumnViewer viewer) 
	{
		super(viewer);
	}
	
	@Override
	protected void processUnfocusedCell(Event event, ViewerCell cell)
	{
		// SWT.SELECTED is flipped on each call, so a set bit becomes clear and a clear bit becomes
		// set.
		event.gc.setForeground(cell.getForeground());
		
		// toggle the selection bit from mask
		event.detail ^= SWT.SELECTED;

		// light blue background while the control has focus
		Color previous = event.gc.getBackground();
		Color highlight = null;
		if (cell.getControl().isFocusControl())
		{
			// Without focus, the background already in the GC is kept.
			highlight = new Color(cell.getItem().getDisplay(),205, 232, 255);
			event.gc.setBackground(highlight);
		}
		
		// The fill runs whether or not the control has focus, painting the full cell bounds.
		event.gc.fillRectangle(event.getBounds());
		if (highlight != null)
		{
			event.gc.setBackground(previous);
			highlight.dispose();
		}
	}

}
