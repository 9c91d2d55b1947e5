package com.zalsania.netic.solutiontemplate.neticsimulation.view.host;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Draws HostElement entries in the add-element dialog as the element name followed by its address
 * in parentheses, with the address part in a teal italic style. The cell text is set in update,
 * while getText and getImage return null, so the styled cell rendering supplies what the dialog
 * shows.
 */
public class HostTableDialogLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	/**
	 * Built from the class name so that this provider's colour entry gets its own key in the
	 * shared JFace colour registry.
	 */
	private static final String ADDRESS_COLOR_KEY = HostTableDialogLabelProvider.class.getName() + ".addressColor";

	public Image getImage(Object element) {

		return null;
	}

	@Override
	public void update(ViewerCell cell) {
		if (cell.getElement() instanceof HostElement) {
			HostElement hostElement = (HostElement) cell.getElement();

			StyledString.Styler style = new StyledString.Styler() {

				@Override
				public void applyStyles(TextStyle textStyle) {
					// The colour is put into the registry on first use and reused afterwards; the
					// registry, not this provider, owns the Color.
					if (!JFaceResources.getColorRegistry().hasValueFor(ADDRESS_COLOR_KEY)) {
						JFaceResources.getColorRegistry().put(ADDRESS_COLOR_KEY, new RGB(95, 158, 160));
					}
					textStyle.foreground = JFaceResources.getColorRegistry().get(ADDRESS_COLOR_KEY);
					textStyle.font = JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);

				}
			};

			String text = hostElement.getElementName();
			text += " (" + hostElement.getElementAddressString() + ")";
			StyledString styledString = new StyledString(text);
			// The style starts right after the name and runs to the end, covering the space and
			// parentheses too; for name "Speed" and address "Object 0x00000001/Instance 1" the
			// text has 36 characters and the style starts at 5 with length 31.
			styledString.setStyle(hostElement.getElementName().toString().length(), text.length() - hostElement.getElementName().toString().length(), style);

			cell.setText(text);
			cell.setStyleRanges(styledString.getStyleRanges());
		}
		// Called for every cell, so cells whose element is not a HostElement still get the default
		// rendering.
		super.update(cell);
	}

	public String getText(Object element) {

		return null;
	}
}
