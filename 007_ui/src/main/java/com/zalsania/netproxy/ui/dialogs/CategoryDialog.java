package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.core.application.library.ObjectIdRange;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a category name and, where the range is offered (not under the basic licence), an
 * optional object ID range "from"/"to" (decimal or 0x hex). With editRangeOnly only the range is
 * asked for. A range must hold the IDs of the objects already in the category.
 */
public class CategoryDialog extends InputDialog {

	private static final long MAX_ID = 0xFFFFFFFFL;

	private final String label;
	private final boolean showRange;
	private final boolean editRangeOnly;
	private ObjectIdRange objectRange;
	private ObjectIdRange initialRange;

	private Button btnRange;
	private Text txtFrom;
	private Text txtTo;
	private Long min;
	private Long max;

	public CategoryDialog(Shell parentShell, String dialogTitle, String dialogMessage,
			String initialValue, String label, IInputValidator validator, boolean showRange, boolean editRangeOnly) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		this.label = label;
		this.showRange = showRange;
		this.editRangeOnly = editRangeOnly;
	}

	/**
	 * The lowest and highest ID of the objects already in the category; the range must hold both.
	 */
	public void setObjectRange(ObjectIdRange objectRange) {
		this.objectRange = objectRange;
	}

	/**
	 * The category's current range, shown when the dialog opens; null for none.
	 */
	public void setInitialRange(ObjectIdRange initialRange) {
		this.initialRange = initialRange;
	}

	/** The entered lower bound, or null when no range was entered. */
	public Long getMin() {
		return min;
	}

	/** The entered upper bound, or null when no range was entered. */
	public Long getMax() {
		return max;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		if (label != null && !label.isEmpty()) {
			getText().setMessage(label);
		}
		if (editRangeOnly) {
			getText().setVisible(false);
			((GridData) getText().getLayoutData()).exclude = true;
		}
		if (showRange) {
			Composite rangeComposite = new Composite(composite, SWT.NONE);
			rangeComposite.setLayout(new GridLayout(4, false));
			rangeComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			btnRange = new Button(rangeComposite, SWT.CHECK);
			btnRange.setText(UiMessages.NEW_CATEGORY_DIG_ADVANCED_BTN);
			btnRange.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
			new Label(rangeComposite, SWT.NONE).setText(UiMessages.NEW_CATEGORY_DIG_FROM_LABEL);
			txtFrom = new Text(rangeComposite, SWT.BORDER);
			txtFrom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			new Label(rangeComposite, SWT.NONE).setText(UiMessages.NEW_CATEGORY_DIG_TO_LABEL);
			txtTo = new Text(rangeComposite, SWT.BORDER);
			txtTo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			if (initialRange != null) {
				btnRange.setSelection(true);
				txtFrom.setText(String.format("0x%08X", initialRange.getMinId())); //$NON-NLS-1$
				txtTo.setText(String.format("0x%08X", initialRange.getMaxId())); //$NON-NLS-1$
			}
			txtFrom.setEnabled(btnRange.getSelection());
			txtTo.setEnabled(btnRange.getSelection());
			btnRange.addListener(SWT.Selection, e -> {
				txtFrom.setEnabled(btnRange.getSelection());
				txtTo.setEnabled(btnRange.getSelection());
				validateInput();
			});
			txtFrom.addModifyListener(e -> validateInput());
			txtTo.addModifyListener(e -> validateInput());
		}
		return composite;
	}

	@Override
	protected void validateInput() {
		String error = null;
		if (!editRangeOnly && getValidator() != null) {
			error = getValidator().isValid(getText().getText());
		}
		if (error == null) {
			error = readRange();
		}
		setErrorMessage(error);
	}

	/**
	 * Reads the range fields into min and max; returns the error text when they are not a valid
	 * range, else null.
	 */
	private String readRange() {
		min = null;
		max = null;
		if (btnRange == null || !btnRange.getSelection()) {
			return null;
		}
		Long from = parseId(txtFrom.getText());
		Long to = parseId(txtTo.getText());
		if (from == null || to == null) {
			return UiMessages.NEW_CATEGORY_REQUIRED;
		}
		if (from > to) {
			return UiMessages.NEW_CATEGORY_GREATER_THEN;
		}
		if (objectRange != null && (from > objectRange.getMinId() || to < objectRange.getMaxId())) {
			return NLS.bind(UiMessages.NEW_CATEGORY_OUT_OF_RANGE, String.format("0x%08X", objectRange.getMinId()), //$NON-NLS-1$
					String.format("0x%08X", objectRange.getMaxId())); //$NON-NLS-1$
		}
		min = from;
		max = to;
		return null;
	}

	private static Long parseId(String text) {
		try {
			String id = text.trim();
			// A leading zero is read as decimal, not octal.
			long value = id.matches("[+-]?0\\d+") ? Long.parseLong(id) : Long.decode(id);
			return value >= 0 && value <= MAX_ID ? value : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void okPressed() {
		validateInput();
		if (getOkButton().isEnabled()) {
			super.okPressed();
		}
	}

}
