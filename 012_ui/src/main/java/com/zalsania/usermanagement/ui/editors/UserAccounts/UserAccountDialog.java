/*
 * Shows a modal dialog for entering a user account's username, password and role flags, either
 * prefilled from an existing account or blank for a new one. The constructor copies the starting
 * values into fields. createDialogArea builds the widgets from those fields, and each edit or role
 * click runs validateAll, which shows the latest validator message and enables or disables OK. On
 * OK, saveInput copies the widget values back into the fields before the dialog closes, so the
 * getters can be read afterwards. The password is held in two stacked text fields, one masked and
 * one plain, and only one of them is laid out at a time.
 */
package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.usermanagement.core.model.IUserAccount;
import com.zalsania.usermanagement.ui.localization.LocalizationUtil;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class UserAccountDialog extends TitleAreaDialog {

	/**
	 * Message holder whose public static fields are filled in by the static block when the nested
	 * class is first loaded.
	 */
	private static class UserAccountDialogMessages extends NLS {
		public static String WINDOW_TITLE;
		public static String DIALOG_EDIT_MSG;
		public static String DIALOG_ADD_MSG;

		public static String VIEW_PASSWORD;

		public static String USERNAME;
		public static String PASSWORD;
		public static String USER_ROLE;
		public static String ADMIN;
		public static String SUPERVISOR;
		public static String USER;

		public static String USERNAME_TOOLTIP;
		public static String PASSWORD_TOOLTIP;
		public static String USER_ROLE_TOOLTIP;

		static {
			LocalizationUtil.initializeMessages(UserAccountDialogMessages.class);
		}
	}

	private String dialogTitle;
	private Image titleImage;
	private String message;

	private String username;
	private String password;
	private boolean admin;
	private boolean supervisor;
	private boolean user;

	/**
	 * When false, the username field is read-only and the three role check boxes are disabled, but
	 * the password can still be changed.
	 */
	private boolean editMode = true;

	/**
	 * Set once either password field gains focus and never reset. validateAll uses it to decide
	 * whether a password error stays on screen.
	 */
	private boolean focusGot = false;

	private Composite container;
	private Composite topComposite;
	private Composite bottomComposite;

	private Text textUsername;
	private Text textPassword;
	private Text textPasswordShow;

	private Button btnAdmin;
	private Button btnSupervisor;
	private Button btnUser;
	private Button btnCheckViewPassword;

	/**
	 * Whichever password field is visible at the moment. Validation and saveInput read the
	 * password from here.
	 */
	private Text currentPasswordText;

	// Input validator
	private IInputValidator validatorUsername;
	private IInputValidator validatorPassword;

	public UserAccountDialog(Shell parentShell, String title, IUserAccount userAccount,
			IInputValidator validatorUsername, IInputValidator validatorPassword) {
		super(parentShell);
		this.dialogTitle = title;
		this.message = UserAccountDialogMessages.DIALOG_EDIT_MSG;

		Assert.isNotNull(userAccount, "Null account"); //$NON-NLS-1$
		this.username = userAccount.getUsername();
		this.password = userAccount.getPassword();
		this.admin = userAccount.getAdmin();
		this.supervisor = userAccount.getSupervisor();
		this.user = userAccount.getUser();

		this.validatorUsername = validatorUsername;
		this.validatorPassword = validatorPassword;

		// The account stays editable if it is removable or explicitly editable. For example,
		// notRemovable=true with editable=false gives false, while notRemovable=false gives true
		// whatever editable is.
		this.editMode = (!userAccount.getNotRemovable()) || userAccount.getEditable();
	}

	public UserAccountDialog(Shell parentShell, String title, String defaultUserName,
			IInputValidator validatorUsername, IInputValidator validatorPassword) {
		super(parentShell);
		this.dialogTitle = title;
		this.message = UserAccountDialogMessages.DIALOG_ADD_MSG;
		this.username = defaultUserName;

		// A new account starts with an empty password and only the plain user role, so the role
		// check passes until the user clears that box. editMode keeps its default of true.
		this.password = ""; //$NON-NLS-1$
		this.user = true;

		this.validatorUsername = validatorUsername;
		this.validatorPassword = validatorPassword;
	}

	@Override
	public boolean close() {
		// Frees the placeholder image made in createContents before the shell goes away.
		if (titleImage != null) {
			titleImage.dispose();
		}

		return super.close();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control parentControl = super.createContents(parent);
		// A 1x1 image takes the place of the default title-area image and is disposed in close.
		titleImage = new Image(Display.getCurrent(), 1, 1);
		setTitleImage(titleImage);

		setMessage(message);
		// The button bar has already been created at this point, and its validateAll may have set
		// an error. Clearing it here means the dialog opens without an error line, although OK can
		// still be disabled.
		setErrorMessage(null);

		return parentControl;
	}

	@Override
	protected Point getInitialSize() {
		// Packing first lets the base size follow the widgets' preferred sizes.
		getShell().pack();
		Point initialSize = super.getInitialSize();

		// Add a little extra height to the packed size
		return new Point(initialSize.x, initialSize.y + 5);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(dialogTitle);
		setHelpAvailable(false);

		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 5;
		layout.marginRight = 0;
		layout.horizontalSpacing = 10;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);

		// TOP Widget composite
		// ---------------------
		topComposite = new Composite(container, SWT.NONE);
		topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gd_comp1 = new GridLayout(2, false);
		gd_comp1.marginRight = 5;
		gd_comp1.marginLeft = 1;
		gd_comp1.horizontalSpacing = 5;
		topComposite.setLayout(gd_comp1);

		// Widgets Username and others
		// ----------------------------
		Label lblUsername = new Label(topComposite, SWT.NONE);
		lblUsername.setText(UserAccountDialogMessages.USERNAME);

		textUsername = new Text(topComposite, SWT.BORDER);
		textUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// In read-only mode the name is shown but cannot be changed.
		textUsername.setEditable(editMode);
		textUsername.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateAll();
			}
		});
		LabelModifier.setLabelAsRequired(lblUsername, textUsername, UserAccountDialogMessages.USERNAME_TOOLTIP);

		Label lblPassword = new Label(topComposite, SWT.NONE);
		lblPassword.setText(UserAccountDialogMessages.PASSWORD);

		textPassword = new Text(topComposite, SWT.BORDER | SWT.PASSWORD);
		textPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPassword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateAll();
			}
		});
		// Only focus gain matters: it arms the password error display in validateAll.
		textPassword.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				focusGot = true;
			}
		});
		LabelModifier.setLabelAsRequired(lblPassword, textPassword, UserAccountDialogMessages.PASSWORD_TOOLTIP);
		// The masked field is the active one until the view check box is ticked.
		currentPasswordText = textPassword;

		textPasswordShow = new Text(topComposite, SWT.BORDER);
		GridData gd_textPasswordShow = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// Excluded from the grid, the plain field takes no cell while hidden. showPasswordFields
		// swaps the exclude flags of the two fields.
		gd_textPasswordShow.exclude = true;
		textPasswordShow.setLayoutData(gd_textPasswordShow);
		textPasswordShow.setText(password);
		textPasswordShow.setToolTipText(UserAccountDialogMessages.PASSWORD_TOOLTIP);
		// Empty filler for the first column, so the check box sits under the password field.
		new Label(topComposite, SWT.NONE);

		btnCheckViewPassword = new Button(topComposite, SWT.CHECK);
		btnCheckViewPassword.setText(UserAccountDialogMessages.VIEW_PASSWORD);
		btnCheckViewPassword.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showPasswordFields();
			}
		});

		textPasswordShow.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateAll();
			}
		});
		textPasswordShow.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				focusGot = true;
			}
		});

		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd_label = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		label.setLayoutData(gd_label);

		// Bottom Widget composite
		// ------------------------
		bottomComposite = new Composite(container, SWT.NONE);
		bottomComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		bottomComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		GridLayout gd_comp2 = new GridLayout(2, false);
		gd_comp2.marginRight = 5;
		gd_comp2.marginLeft = 1;
		gd_comp2.horizontalSpacing = 14;
		bottomComposite.setLayout(gd_comp2);

		Label lblNewLabel = new Label(bottomComposite, SWT.NONE);
		lblNewLabel.setText(UserAccountDialogMessages.USER_ROLE);
		String labelText = lblNewLabel.getText();
		lblNewLabel.setFont(SWTResourceManager.getBoldFont(lblNewLabel.getFont()));
		// The role label is made bold and given a trailing asterisk by hand, because the role
		// check boxes have no single text field to pass to setLabelAsRequired.
		lblNewLabel.setText(labelText + " *"); //$NON-NLS-1$
		lblNewLabel.setToolTipText(UserAccountDialogMessages.USER_ROLE_TOOLTIP);

		btnAdmin = new Button(bottomComposite, SWT.CHECK);
		btnAdmin.setText(UserAccountDialogMessages.ADMIN);
		btnAdmin.setSelection(admin);
		btnAdmin.setEnabled(editMode);
		btnAdmin.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateAll();
			}
		});

		// Filler cells in the first column keep Supervisor and User aligned under Admin.
		new Label(bottomComposite, SWT.NONE);

		btnSupervisor = new Button(bottomComposite, SWT.CHECK);
		btnSupervisor.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnSupervisor.setText(UserAccountDialogMessages.SUPERVISOR);
		btnSupervisor.setSelection(supervisor);
		btnSupervisor.setEnabled(editMode);
		btnSupervisor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateAll();
			}
		});

		new Label(bottomComposite, SWT.NONE);

		btnUser = new Button(bottomComposite, SWT.CHECK);
		btnUser.setText(UserAccountDialogMessages.USER);
		btnUser.setSelection(user);
		btnUser.setEnabled(editMode);
		btnUser.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateAll();
			}
		});

		// Set Texts
		// ------------
		if (message == UserAccountDialogMessages.DIALOG_EDIT_MSG) {
			textPassword.setText(password);
			textUsername.setText(username);
		}
		else {
			textPassword.setText(""); //$NON-NLS-1$
			textUsername.setText(username != null ? username : ""); //$NON-NLS-1$
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// Runs once the OK button exists, so the initial state can disable it. Earlier validateAll
		// calls found no button and changed only the message.
		validateAll();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UserAccountDialogMessages.WINDOW_TITLE);
	}

	@Override
	protected void okPressed() {
		// Widgets are disposed when the dialog closes, so the values must be copied into fields
		// before super.okPressed.
		saveInput();
		super.okPressed();
	}

	private void showPasswordFields() {
		// Copies the text from the field being hidden into the field being shown, then swaps
		// visibility and grid exclusion.
		if (btnCheckViewPassword.getSelection()) {
			// Transfer password from textPassword and set visible textPasswordShow
			password = textPassword.getText();
			// An empty source is not copied, so the shown field keeps its earlier text. For
			// example, clearing the masked field and then ticking the box shows the old plain
			// text.
			if (!password.isEmpty()) {
				textPasswordShow.setText(password);
			}

			textPassword.setVisible(false);
			textPasswordShow.setVisible(true);
			((GridData) textPassword.getLayoutData()).exclude = true;
			((GridData) textPasswordShow.getLayoutData()).exclude = false;

			// Visible field is used for saving and validation
			currentPasswordText = textPasswordShow;
		}
		else {
			// Transfer password from textPasswordShow and set visible textPassword
			password = textPasswordShow.getText();
			if (!password.isEmpty()) {
				textPassword.setText(password);
			}

			textPassword.setVisible(true);
			textPasswordShow.setVisible(false);
			((GridData) textPassword.getLayoutData()).exclude = false;
			((GridData) textPasswordShow.getLayoutData()).exclude = true;

			// Visible field is used for saving and validation
			currentPasswordText = textPassword;
		}

		// Layout changed
		topComposite.layout();
		topComposite.redraw();
		topComposite.update();

		// The bottom composite and the container are laid out again as well, so the dialog area
		// catches up with the swapped password row.
		bottomComposite.layout();
		bottomComposite.redraw();
		bottomComposite.update();

		container.layout();
		container.redraw();
		container.update();
	}

	private void saveInput() {
		username = textUsername.getText();
		// Reads from the visible field, which can differ from the hidden one.
		password = currentPasswordText.getText();
		admin = btnAdmin.getSelection();
		supervisor = btnSupervisor.getSelection();
		user = btnUser.getSelection();
	}

	private boolean validateUsername() {

		if (validatorUsername != null) {
			// A null validator accepts any name. Otherwise a non-null return is the error text to
			// show.
			String msg = validatorUsername.isValid(textUsername.getText());
			if (msg != null) {
				setErrorMessage(msg);
				return false;
			}

			setErrorMessage(null);
		}
		return true;
	}

	private boolean validatePassword() {
		if (validatorPassword != null) {
			String text = currentPasswordText.getText();
			String msg = validatorPassword.isValid(text);
			if (msg != null) {
				setErrorMessage(msg);
				return false;
			}
			setErrorMessage(null);
		}
		return true;
	}

	private boolean validateUserRoles() {
		// At least one of the three role boxes must be ticked. The message text is fixed rather
		// than taken from the message bundle.
		if (!btnAdmin.getSelection() && !btnSupervisor.getSelection() && !btnUser.getSelection()) {
			setErrorMessage("Minimum one role should be set.");
			return false;
		}
		setErrorMessage(null);
		return true;
	}

	private void validateAll() {
		// getButton returns null until the button bar has been built. In that case no early return
		// happens, all three checks run, and the last message set wins.
		Button okButton = getButton(OK);

		boolean isOK = validateUsername();
		if (!isOK && (okButton != null)) {
			okButton.setEnabled(isOK);
			return;
		}

		// Password errors only stop validation once a password field had focus
		isOK = (validatePassword() && isOK);
		// Before focusGot, a bad password falls through to the role check. That check's
		// setErrorMessage then replaces the password message, but isOK stays false, so OK is still
		// disabled at the next check. For example, an empty rejected password with one role ticked
		// shows no error yet keeps OK off.
		if (!isOK && focusGot && (okButton != null)) {
			okButton.setEnabled(isOK);
			return;
		}

		isOK = (validateUserRoles() && isOK);
		// Reached with isOK false either from a bad role set or from a password error that was not
		// yet shown.
		if (!isOK && (okButton != null)) {
			okButton.setEnabled(isOK);
			return;
		}

		if (okButton != null) {
			okButton.setEnabled(isOK);
		}
	}

	// Getter
	// -------
	public String getUsername() {
		// Getters return the constructor values until OK runs saveInput. After Cancel they still
		// hold the starting values.
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public boolean isUser() {
		return user;
	}
}
