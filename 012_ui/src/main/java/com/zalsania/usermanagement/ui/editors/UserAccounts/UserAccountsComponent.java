/*
 * Builds a form with an account table and Add, Remove and Edit buttons, showing each account of an
 * IUserAccountManager with its name and three role ticks. The manager is the table's input, and
 * every add, edit or removal is passed straight to it and followed by tableViewer.refresh() so the
 * rows re-read it. Add and Edit open a UserAccountDialog, and both dialogs share one lazily built
 * username validator and one password validator. While the Edit dialog is open, currentlyEdited
 * holds the edited account so the username validator lets that account keep its own name.
 */
package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.usermanagement.core.model.IUserAccount;
import com.zalsania.usermanagement.core.model.IUserAccountManager;
import com.zalsania.usermanagement.ui.WebFTPUserManagementPlugin;
import com.zalsania.usermanagement.ui.editors.CenterImageLabelProvider;
import com.zalsania.usermanagement.ui.localization.LocalizationUtil;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;

public class UserAccountsComponent extends Composite {
	/**
	 * Holds the localized strings; the static block fills every public field through
	 * LocalizationUtil when the class is first used, so the fields are set before any of them is
	 * read.
	 */
	private static class UserAccountsComponentMessages extends NLS {
		public static String TITLE;
		public static String COL_USERNAME;
		public static String COL_ADMINISTRATOR;
		public static String BTN_ADD;
		public static String BTN_REMOVE;
		public static String BTN_EDIT;

		public static String UV_EMPTY;
		public static String UV_SEPARATOR_PRESENT;
		public static String UV_WHITESPACE;
		public static String UV_ADMIN_ACCOUNT;
		public static String UV_ACCOUNT_EXISTS;
		public static String PV_EMPTY;
		public static String COL_SUPERVISOR;
		public static String COL_USER;
		public static String ADD_ACCOUNT_TITLE;
		public static String EDIT_ACCOUNT_TITLE;
		public static String ADMIN_TOOL_TIP;
		static {
			LocalizationUtil.initializeMessages(UserAccountsComponentMessages.class);
		}
	}


	private Table table;

	final IUserAccountManager accManager;

	final TableViewer tableViewer;
	/**
	 * Non-null only when rescaling produced a separate image; that image belongs to this component
	 * and is the only one disposed in dispose().
	 */
	private Image headImageRescale;
	private Image okImage;
	private IInputValidator validatorUsername;
	private IInputValidator validatorPassword;
	/**
	 * Account whose Edit dialog is open, or null at all other times; the username validator
	 * compares its lookups against this value.
	 */
	private IUserAccount currentlyEdited;
	
	private final FormToolkit formToolkit = new FormToolkit(WebFTPUserManagementPlugin.getFormColors(Display.getDefault()));
	private Font normalFont;
	private Font buttonFont;

	private Form frmNewForm;

	/**
	 * Calls dispose() when the widget is disposed from elsewhere, such as along with its parent,
	 * so the image and toolkit cleanup in dispose() still runs.
	 */
	private DisposeListener disposeListener = event -> dispose();
	
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public UserAccountsComponent(Composite parent, int style, IUserAccountManager accManager) {
		super(parent, style);

		addDisposeListener(disposeListener);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();
		
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		
		// An inner composite where we put all 
		// the items into. The parent consists
		// only of this composite to provide
		// a consistent look
		parent.setBackground(backgroundColor);
		// The constructor also restyles the parent it is given; UserAccountsEditor sets a
		// GridLayout on that parent just before, and this call replaces it.
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		this.accManager = accManager;
		
		Image headImage = ResourceManager.getPluginImage("com.zalsania.usermanagement.ui", "icons/device_description_24x24.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When rescaling returns the very same instance, the field is cleared so dispose() never
		// frees the image that ResourceManager handed out.
		if(headImageRescale == headImage) {
			headImageRescale = null;
		}
		
		frmNewForm = formToolkit.createForm(this);
		// Falls back to the original image when no rescaled copy exists.
		frmNewForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		frmNewForm.getBody().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(UserAccountsComponentMessages.TITLE);
			
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginRight = 2;
		gridLayout.marginLeft = -5;
		frmNewForm.getBody().setLayout(gridLayout);
		frmNewForm.getBody().setBackground(backgroundColor);
		frmNewForm.getHead().setBackground(backgroundColor);
		
		// create help action
		frmNewForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, String.format("%s.UserAccountsEditorHelp", "com.zalsania.usermanagement.ui"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The help context ID comes out as
		// "com.zalsania.usermanagement.ui.UserAccountsEditorHelp"; update(true) makes the toolbar
		// show the action added after the form was built.
		frmNewForm.getToolBarManager().update(true);
		
		
		Composite tableAndButtonComposite = formToolkit.createComposite(frmNewForm.getBody(), SWT.NONE);
		tableAndButtonComposite.setBackground(parent.getBackground());
		GridData tableAndButtonGridData = new GridData(4, 4, true, true, 1, 1);
		tableAndButtonGridData.widthHint = 1;
		tableAndButtonComposite.setLayoutData(tableAndButtonGridData);
		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		tableAndButtonComposite.setLayout(gl_tableAndButtonComposite);

		Composite tableComposite = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		tableComposite.setLayoutData(new GridData(4, 4, true, true, 1, 1));
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);

		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setFont(normalFont);
		table.setLayoutData(new GridData(4, 4, true, true, 1, 1));
		table.setSize(149, 290);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableViewerColumn col1 = new TableViewerColumn(tableViewer, SWT.NONE);
		col1.getColumn().setText(UserAccountsComponentMessages.COL_USERNAME);
		col1.getColumn().setWidth(300);
		// TableColumnLayout sizes columns from these weights, and setWidth only gives a starting
		// width. The four weights add up to 300 + 100 + 100 + 100 = 600, so the username column
		// gets half the width and each role column a sixth, none below 20 pixels, and the user
		// cannot resize them.
		tableLayout.setColumnData(col1.getColumn(),
				new ColumnWeightData(300, 20, false));
		col1.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IUserAccount) element).getUsername();
			}
			
			@Override
			public Font getFont(Object element) {
				// Only the account named exactly "admin" (case-sensitive equals) gets bold italic
				// text, the label color and a tooltip; every other name uses the provider
				// defaults.
				return ((IUserAccount) element).getUsername().equals("admin") ? ZalsaniaFontManager.getNormalBoldItalicFont() : super.getFont(element);
			}
			
			@Override
			public Color getForeground(Object element) {
				return ((IUserAccount) element).getUsername().equals("admin") ? ZalsaniaColorManager.getInstance().getLabelColor() : super.getForeground(element);
			}
			
			@Override
			public String getToolTipText(Object element) {
				// This tooltip is shown only because ColumnViewerToolTipSupport is enabled for the
				// viewer further down.
				return ((IUserAccount) element).getUsername().equals("admin") ? UserAccountsComponentMessages.ADMIN_TOOL_TIP : super.getToolTipText(element);
			}
		});

		TableViewerColumn col2 = new TableViewerColumn(tableViewer, SWT.NONE);
		col2.getColumn().setText(UserAccountsComponentMessages.COL_ADMINISTRATOR);
		col2.getColumn().setWidth(100);
		tableLayout.setColumnData(col2.getColumn(),
				new ColumnWeightData(100, 20, false));

		col2.setLabelProvider(new CenterImageLabelProvider() {
			@Override
			protected Image getImage(Object element) {
				// Each of the three role columns shows the ok image when its flag is true and
				// leaves the cell empty otherwise.
				return ((IUserAccount) element).getAdmin() ? getOkImage() : null;
			}
		});

		TableViewerColumn colSupervisor = new TableViewerColumn(tableViewer, SWT.NONE);
		colSupervisor.getColumn().setText(UserAccountsComponentMessages.COL_SUPERVISOR);
		colSupervisor.getColumn().setWidth(100);
		tableLayout.setColumnData(colSupervisor.getColumn(),
				new ColumnWeightData(100, 20, false));

		colSupervisor.setLabelProvider(new CenterImageLabelProvider() {

			@Override
			protected Image getImage(Object element) {
				return ((IUserAccount) element).getSupervisor() ? getOkImage() : null;
			}

		});

		TableViewerColumn colUser = new TableViewerColumn(tableViewer, SWT.NONE);
		colUser.getColumn().setText(UserAccountsComponentMessages.COL_USER);
		colUser.getColumn().setWidth(100);
		tableLayout.setColumnData(colUser.getColumn(),
				new ColumnWeightData(100, 20, false));

		colUser.setLabelProvider(new CenterImageLabelProvider() {

			@Override
			protected Image getImage(Object element) {
				return ((IUserAccount) element).getUser() ? getOkImage() : null;
			}

		});

		Composite composite_1 = new Composite(tableAndButtonComposite, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true,
				1, 1));
		composite_1.setSize(61, 87);
		RowLayout rl_composite_1 = new RowLayout(SWT.VERTICAL);
		rl_composite_1.fill = true;
		composite_1.setLayout(rl_composite_1);

		CanvasButton btnAdd = new CanvasButton(composite_1, SWT.DOUBLE_BUFFERED);
		btnAdd.setFont(buttonFont);
		btnAdd.setText(UserAccountsComponentMessages.BTN_ADD);
		btnAdd.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				addAccount();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		CanvasButton btnRemove = new CanvasButton(composite_1, SWT.DOUBLE_BUFFERED);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(UserAccountsComponentMessages.BTN_REMOVE);
		// Remove and Edit start disabled because nothing is selected yet; the selection listener
		// below turns them on.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSelected();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		CanvasButton btnEdit = new CanvasButton(composite_1, SWT.DOUBLE_BUFFERED);
		btnEdit.setFont(buttonFont);
		btnEdit.setText(UserAccountsComponentMessages.BTN_EDIT);
		btnEdit.setEnabled(false);
		btnEdit.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				editSelected();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Without this the tooltip text from the username column would never be displayed.
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		tableViewer.setContentProvider(new UserAccountsContentProvider());
		// The account manager itself is the viewer input; UserAccountsContentProvider turns it
		// into rows, and the refresh() after each change makes the table read it again.
		tableViewer.setInput(accManager);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
				IUserAccount acc = (IUserAccount)sel.getFirstElement();
				// Only the first element is read, since the table is created without SWT.MULTI and
				// allows one selection. Edit needs any selected account, while Remove also needs
				// an account not flagged as not removable.
				btnEdit.setEnabled(acc != null);
				btnRemove.setEnabled(acc != null && !acc.getNotRemovable());
			}
		});

		// A double-click takes the same path as the Edit button, including its empty-selection
		// check.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				editSelected();
			}
		});
		
		tableViewer.refresh();

	}

	@Override
	public void dispose() {
		// The original head image and the ok image come from ResourceManager and are not freed
		// here.
		if(headImageRescale != null) {
			headImageRescale.dispose();
		}
		
		formToolkit.dispose();
		// The listener is removed first so the Dispose event sent by super.dispose() does not call
		// this method again.
		removeDisposeListener(disposeListener);
		super.dispose();
	}
	
	
	/**
	 * Builds the validator once and reuses it for every dialog. The checks run in order and the
	 * first failure wins: empty text, a ';' anywhere, a leading or trailing space, the name
	 * "admin" mapping to another account, then any other account with that name. A null result
	 * means the name is accepted.
	 */
	protected IInputValidator getUsernameValidator() {
		if(validatorUsername == null) {
			validatorUsername = new IInputValidator() {

				@Override
				public String isValid(String newText) {
					if(newText.isEmpty()) {
						return UserAccountsComponentMessages.UV_EMPTY;
					}

					if(newText.contains(";")) {
						// ';' is passed into the message format so the text can name the rejected
						// character.
						return String.format(UserAccountsComponentMessages.UV_SEPARATOR_PRESENT, ";");
					}
					
					if(newText.startsWith(" ") || newText.endsWith(" ")) {
						return UserAccountsComponentMessages.UV_WHITESPACE;
					}
					
					// Example: adding "bob" while "bob" exists finds that account, which is not
					// currentlyEdited (null during Add), so UV_ACCOUNT_EXISTS is returned. Editing
					// "bob" and keeping the name finds the same account, so the name passes.
					IUserAccount acc = accManager.getAccount(newText);
					
					if(newText.equals("admin") && acc != currentlyEdited) {
						return UserAccountsComponentMessages.UV_ADMIN_ACCOUNT;
					}
					
					if(acc != null && acc != currentlyEdited) {
						return UserAccountsComponentMessages.UV_ACCOUNT_EXISTS;
					}

					return null;
				}
			};
		}

		return validatorUsername;
	}


	/**
	 * The only password rule is non-empty text; any other string, including one made of spaces, is
	 * accepted.
	 */
	protected IInputValidator getPasswordValidator() {
		if(validatorPassword == null) {
			validatorPassword = new IInputValidator() {

				@Override
				public String isValid(String newText) {
					if(newText.isEmpty()) {
						return UserAccountsComponentMessages.PV_EMPTY;
					}
					return null;
				}
			};
		}
		
		return validatorPassword;
	}

	protected void addAccount() {
		// The default name starts at the current account count and counts up until it is unused.
		// With three accounts it tries user_3, and if that name exists, user_4, and so on.
		int index = accManager.getAccounts().length;
		String defaultUserName = String.format("user_%s", index); //$NON-NLS-1$
		while(accManager.getAccount(defaultUserName) != null) {
			index++;
			defaultUserName = String.format("user_%s", index); //$NON-NLS-1$
		}


		UserAccountDialog dlg = new UserAccountDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				UserAccountsComponentMessages.ADD_ACCOUNT_TITLE, 
				defaultUserName,
				getUsernameValidator(),
				getPasswordValidator());

		int ret = dlg.open();

		//User cancels
		if(ret != Window.OK) {
			return;
		}

		// The dialog's values are read after it has closed with OK and are passed to the manager
		// as a new account.
		accManager.addAccount(dlg.getUsername(), dlg.getPassword(), 
				dlg.isAdmin(), dlg.isSupervisor(), dlg.isUser());

		tableViewer.refresh();
	}

	protected void editSelected() {
		IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
		IUserAccount acc = (IUserAccount)sel.getFirstElement();
		if(acc == null) {
			return;
		}
		
		// This must be set before the dialog opens, because the username validator compares
		// against it while the user types. It is cleared as soon as open() returns, whatever the
		// result, so a later Add treats every existing name as taken.
		currentlyEdited = acc;
		
		UserAccountDialog dlg = new UserAccountDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				UserAccountsComponentMessages.EDIT_ACCOUNT_TITLE, 
				acc,
				getUsernameValidator(), 
				getPasswordValidator());

		int ret = dlg.open();
		currentlyEdited = null;
		
		//User cancels
		if(ret != Window.OK) {
			return;
		}

		// The selected account object is passed along with the dialog's values for the manager to
		// apply.
		accManager.editAccount(
				acc,
				dlg.getUsername(), dlg.getPassword(), dlg.isAdmin(), dlg.isSupervisor(), dlg.isUser());
		tableViewer.refresh();
	}
	

	@Override
	public boolean setFocus() {
		// Focus goes to the table, guarded against a table that is already disposed; the method
		// returns true either way.
		if(this.table != null && !this.table.isDisposed()) {
			this.table.setFocus();
		}
		return true;
	}

	protected void removeSelected() {
		IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
		IUserAccount acc = (IUserAccount)sel.getFirstElement();
		if(acc == null) {
			return;
		}
		// No confirmation is asked; the account is handed to the manager as soon as Remove is
		// pressed.
		accManager.removeAccount(acc);
		tableViewer.refresh();
	}

	/**
	 * Returns the same manager that was passed to the constructor and used as the table input.
	 */
	public IUserAccountManager getFTPAccountManager() {
		return this.accManager;
	}

	/**
	 * Lets callers redraw the rows after the manager has been changed outside this component.
	 */
	public void refresh() {
		tableViewer.refresh();
	}

	/**
	 * Fetched once on first use and shared by all three role columns.
	 */
	private Image getOkImage() {
		if(okImage == null) {
			okImage = ResourceManager.getPluginImage("com.zalsania.usermanagement.ui", "icons/ok.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return okImage;
	}
}
