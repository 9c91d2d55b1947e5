/*
 * Shows one attached file as a two-column row: the file name in a label that stretches, and, when
 * the item can be removed, a small "X" button whose clicks go to the listeners passed to
 * addSelectionListener.
 */
package com.zalsania.common.report.wizard;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AttachedItem extends Composite {
	private Label lblLabel;
	private Button btnX;
	private File file;

	/**
	 * The file is stored as given, but only its name, not its path, is displayed. The button is
	 * created only when canBeRemoved is true.
	 */
	public AttachedItem(Composite parent, int style, File file, boolean canBeRemoved) {
		super(parent, style);
		this.file = file;
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);
		
		
		lblLabel = new Label(this, SWT.NONE);
		lblLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblLabel.setText(file.getName());
		
		if (canBeRemoved) {
			btnX = new Button(this, SWT.NONE);
			GridData gd_btnX = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
			gd_btnX.widthHint = 26;
			gd_btnX.heightHint = 20;
			btnX.setLayoutData(gd_btnX);
			btnX.setText("X");
		}
	}

	public String getText() {
		if (lblLabel.isDisposed()) return null;
		return lblLabel.getText();
	}
	
	public File getFile() {
		return file;
	}
	
	/**
	 * Does nothing once the label is disposed, so the stored file and the shown name stay in step.
	 */
	public void setFile(File file) {
		if (lblLabel.isDisposed()) return ;
		this.file = file;
		lblLabel.setText(file.getName());		
	}

	public void addSelectionListener(SelectionListener listener) {
		if (!btnX.isDisposed()) btnX.addSelectionListener(listener);
	}
	
	/**
	 * Disposes the label and the button explicitly before the composite itself.
	 */
	@Override
	public void dispose() {
		for (Control child : getChildren()) {
			child.dispose();
		}
		super.dispose();
	}
}
