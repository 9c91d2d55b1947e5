/*
 * Paints the image a subclass picks for each row in the middle of its table cell. measure is
 * empty, so the cell keeps the size the table gives it, and a row whose image is null is left
 * blank.
 */
package com.zalsania.usermanagement.ui.editors;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * Draws the image of a table cell in the middle of the cell, with no text.
 */
public abstract class CenterImageLabelProvider extends OwnerDrawLabelProvider {

	protected abstract Image getImage(Object element);

	@Override
	protected void measure(Event event, Object element) {
	}

	@Override
	protected void paint(Event event, Object element) {
		Image image = getImage(element);
		if (image == null) {
			return;
		}
		// The cast to TableItem means this works only in table viewers. Example: a cell at x=100
		// that is 40 wide and an image 16 wide give x = 100 + (40-16)/2 = 112; the same sum
		// applies to y.
		Rectangle cell = ((TableItem) event.item).getBounds(event.index);
		Rectangle bounds = image.getBounds();
		event.gc.drawImage(image, cell.x + (cell.width - bounds.width) / 2, cell.y + (cell.height - bounds.height) / 2);
	}
}
