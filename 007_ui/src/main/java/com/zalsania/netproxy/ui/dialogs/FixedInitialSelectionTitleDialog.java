package com.zalsania.netproxy.ui.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * A {@link TitleSelectionDialog} whose initially checked elements stay checked: they stand for
 * what already exists, so only further elements can be added to the selection.
 */
public class FixedInitialSelectionTitleDialog extends TitleSelectionDialog {

	public FixedInitialSelectionTitleDialog(Shell parentShell, Object[] inputArray, Object[] initialSelection,
			IStructuredContentProvider contentProvider, ILabelProvider labelProvider, String title, String message) {
		super(parentShell, inputArray, initialSelection, contentProvider, labelProvider, title, message);
	}

	@Override
	protected void initializeViewer() {
		super.initializeViewer();
		listViewer.addCheckStateListener(event -> {
			if (!event.getChecked() && listInitialSelection.contains(event.getElement())) {
				listViewer.setChecked(event.getElement(), true);
			}
		});
		for (Object element : listInitialSelection) {
			listViewer.setGrayed(element, true);
		}
	}

	@Override
	protected void deselectAll() {
		super.deselectAll();
		for (Object element : listInitialSelection) {
			listViewer.setChecked(element, true);
		}
	}

}
