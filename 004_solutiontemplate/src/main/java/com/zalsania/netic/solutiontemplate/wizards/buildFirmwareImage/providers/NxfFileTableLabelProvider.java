/*
 * Supplies the cell text for a firmware table whose rows are NxfFile objects. The column is chosen
 * by comparing the index with ordinals of SelectFirmwarePage.FirmwareColumnsOrder, so the table's
 * column order must match that enum's order. No images are given and listeners are not kept. Rows
 * that are not NxfFile objects, and unknown column indexes, get null text.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.SelectFirmwarePage;
import com.zalsania.netproxy.shared.utils.NxfFile;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provider class for getting name, protocol and version of file from {@link NxfFile}
 */
public class NxfFileTableLabelProvider implements ITableLabelProvider {
	@Override
	public void addListener(ILabelProviderListener listener) {
	
	}
	
	@Override
	public void dispose() {
	
	}
	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Always false, so no property change makes the viewer relabel an element.
		return false;
	}
	
	@Override
	public void removeListener(ILabelProviderListener listener) {
	
	}
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Compares against ordinals rather than fixed numbers, so reordering the enum constants
		// moves the text to other columns.
		if (columnIndex == SelectFirmwarePage.FirmwareColumnsOrder.NAME.ordinal()) {
			return element instanceof NxfFile ? ((NxfFile) element).getFile().getName() : null;
			
		} else if (columnIndex == SelectFirmwarePage.FirmwareColumnsOrder.PROTOCOL.ordinal()) {
			return element instanceof NxfFile ? ((NxfFile) element).getProtocolName() : null;
			
		} else if (columnIndex == SelectFirmwarePage.FirmwareColumnsOrder.VERSION.ordinal()) {
			// The three parts are joined with dots in the order version, build, revision; values
			// 2, 5 and 3 give "2.5.3".
			return element instanceof NxfFile ? String.format("%s.%s.%s",
					((NxfFile) element).getVersion(),((NxfFile) element).getBuild(),((NxfFile) element).getRevision()) : null;
			
		} else {
			return null;
		}
	}
}
