/*
 * Sends each query to one WorkbenchLabelProvider that is created with the wrapper and disposed
 * with it. A subclass can override any single query, and the rest still answer from the workbench.
 */
package com.zalsania.webbuilder.ui.navigator;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Label provider that hands every query on to a {@link WorkbenchLabelProvider}, whose getImage and
 * getText cannot be overridden, so that subclasses can label other elements by their resources.
 */
public class WorkbenchLabelProviderWrapper extends LabelProvider
		implements IStyledLabelProvider, IColorProvider, IFontProvider {

	/**
	 * The wrapper owns this provider; it is released only in dispose below.
	 */
	private final WorkbenchLabelProvider workbenchLabelProvider = new WorkbenchLabelProvider();

	@Override
	public Image getImage(Object element) {
		return workbenchLabelProvider.getImage(element);
	}

	@Override
	public String getText(Object element) {
		return workbenchLabelProvider.getText(element);
	}

	@Override
	public StyledString getStyledText(Object element) {
		// A subclass that overrides only getText still gets the workbench's styled text here. A
		// styled viewer therefore shows the resource label unless getStyledText is overridden as
		// well.
		return workbenchLabelProvider.getStyledText(element);
	}

	@Override
	public Color getForeground(Object element) {
		// Colours and font come from the wrapped provider alone, whatever getImage or getText a
		// subclass supplies.
		return workbenchLabelProvider.getForeground(element);
	}

	@Override
	public Color getBackground(Object element) {
		return workbenchLabelProvider.getBackground(element);
	}

	@Override
	public Font getFont(Object element) {
		return workbenchLabelProvider.getFont(element);
	}

	@Override
	public void dispose() {
		// The wrapped provider is disposed first; then the base class clears this wrapper's
		// listener list.
		workbenchLabelProvider.dispose();
		super.dispose();
	}
}
