package com.zalsania.common.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Title-only dialog showing a status line above a progress bar, with Cancel as its only button.
 */
public class ProgressBarDialog extends Dialog {
	private ProgressBar progressBar;
	private Label statusLabel;
	private String title;

	/**
	 * Create the {@link ProgressBarDialog}
	 * 
	 * @param shell
	 *            The shell to display this dialog on top of.
	 * @param title
	 *            The dialog title that should be displayed.
	 */

	public ProgressBarDialog(Shell shell, String title) {
		super(shell);
		this.title = title;
	}

	/**
	 * Set the status label to be displayed in the {@link ProgressBarDialog}
	 * 
	 * @param text
	 *            The text for the label.
	 */
	public void setStatusLabel(String text) {
		// Valid only after createDialogArea has built the label, since it is null before then.
		// Updates arriving after the dialog closes are ignored.
		if (!statusLabel.isDisposed())
			statusLabel.setText(text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	@Override
	protected void setShellStyle(int shellStyle) {
		// The requested style is always discarded, modality bits included, so the shell gets only
		// a title bar, with no close box and no resizing.
		super.setShellStyle(SWT.TITLE);
	}

	/**
	 * Set the progress selection of the {@link ProgressBar}
	 * 
	 * @param toSet
	 *            The selection to set.
	 */
	public void setProgress(int toSet) {
		// Same ordering rule as the status label. SWT clamps the selection to the bar's range, 0
		// to 100 unless the maximum is changed.
		if (!progressBar.isDisposed())
			progressBar.setSelection(toSet);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		// Preferred width of the dialog content; the 280-wide bar below fits inside it.
		gd_container.widthHint = 300;
		container.setLayoutData(gd_container);
		GridLayout gl_container = new GridLayout(1, false);
		container.setLayout(gl_container);
		statusLabel = new Label(container, SWT.NONE);
		statusLabel.setText("");
		GridData gridData = new GridData();
		gridData.verticalIndent = 5;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		statusLabel.setLayoutData(gridData);

		progressBar = new ProgressBar(container, 2);
		progressBar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1));

		// This is the layout data that takes effect for the bar: 280 wide and 5 pixels below the
		// label.
		GridData gridData_progressBar = new GridData();
		gridData_progressBar.widthHint = 280;
		gridData_progressBar.verticalIndent = 5;
		progressBar.setLayoutData(gridData_progressBar);
		return container;
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Cancel uses CANCEL_ID, so pressing it closes the dialog with the cancel return code.
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
}
