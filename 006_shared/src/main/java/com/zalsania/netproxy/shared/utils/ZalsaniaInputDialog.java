package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for one line of text: the title and message stand in the dialog's banner, the label beside
 * the field. The validator's message is shown as the error, and OK is enabled only while it
 * returns null.
 */
public class ZalsaniaInputDialog extends TitleAreaDialog {

	private final String title;
	private final String message;
	private final String label;
	private final IInputValidator validator;
	private String value;
	private Text text;

	public ZalsaniaInputDialog(Shell parentShell, String title, String message, String initialValue,
			String label, IInputValidator validator) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.value = initialValue == null ? "" : initialValue; //$NON-NLS-1$
		this.label = label;
		this.validator = validator;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(title);
		setMessage(message);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(2, false));
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label == null ? "" : label); //$NON-NLS-1$
		text = new Text(container, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(value);
		text.selectAll();
		text.addModifyListener(e -> validateInput());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		text.setFocus();
		validateInput();
	}

	@Override
	protected void okPressed() {
		value = text.getText();
		super.okPressed();
	}

	private void validateInput() {
		String error = validator == null ? null : validator.isValid(text.getText());
		setErrorMessage(error);
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
	}

	/** The text entered, once OK was pressed; before that the initial value. */
	public String getValue() {
		return value;
	}
}
