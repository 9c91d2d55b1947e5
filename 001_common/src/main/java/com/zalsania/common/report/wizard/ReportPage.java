/*
 * Builds a wizard page for filing a report: form fields, two delivery checkboxes and a strip of
 * file attachments, all bound two ways to a shared ReportPageBean through Eclipse data binding.
 * Widget edits flow into the bean, and the bean's property-change events come back through
 * propertyChangeListener, which rebuilds the attachment strip when the attachment list changes and
 * re-runs validatePage to set page completion. Files arrive from the Add File dialog, from drops
 * on the attachment area, or as a clipboard image pasted with Ctrl+V and saved as a temporary
 * JPEG. createControl wires up every listener, and dispose takes those registrations down again
 * and deletes the bean's temporary files.
 */
package com.zalsania.common.report.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import com.zalsania.common.report.wizard.ReportWizard.ReportWizardMessages;

public class ReportPage extends WizardPage {

	private Text txtTitle;
	private Text txtDescription;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtName;
	private Text txtEmail;

	/**
	 * Model shared with the wizard, set once by the constructor; every field on the page reads and
	 * writes it only through the bindings made in initDataBindings.
	 */
	private ReportPageBean bean;
	private Button chkSendMail;
	private Button chkCreateJira;
	private Combo comboType;
	private Label lblUsername;
	private Label lblPassword;
	private Label lblOrganization;
	private Label lblPhoneNumber;
	private Text txtOrganization;
	private Text txtPhone;
	private Label lblOs;
	private Text txtOs;
	private Label lblPriority;
	private Combo comboPriority;
	private Composite compositeAttachmentItems;
	private Label lblFilesAttached;
	private Button btnAddFile;
	private ScrolledComposite compositeAttachments;

	/**
	 * Created in createControl from the shell's display, so it stays null until the page's
	 * controls exist; dispose checks for that before releasing it.
	 */
	private Clipboard clipboard;

	/**
	 * Registered on the bean at the end of createControl. Every bean property change re-runs
	 * validation, but only a "filesAttached" change rebuilds the attachment widgets, because a
	 * rebuild disposes and recreates every item.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("filesAttached")) {
				fillAttachedFiles();
			}
			setPageComplete(validatePage());
		}

	};

	// Ctrl+V pastes a clipboard image as a temporary JPEG attachment
	private Listener pasteListener = new Listener() {
		@Override
		public void handleEvent(Event e) {
			// Runs as a Display-wide KeyDown filter, so it sees Ctrl+V in any shell of the display
			// while registered, not only in this page. The bitwise test also matches Ctrl+Shift+V,
			// and SWT reports letter keys as lowercase character codes.
			if ((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == 'v') {
				// Asks only for image content; text or file content on the clipboard yields null,
				// so the paste is ignored here.
				Object data = clipboard.getContents(ImageTransfer.getInstance());
				if (data != null) {
					if (data instanceof ImageData) {
						ImageData imageData = (ImageData) data;
						File temp;
						try {
							// createTempFile adds a unique middle part to the name, so repeated
							// pastes never overwrite each other; deleteOnExit is only a fallback,
							// since dispose deletes the files the bean returns from getTempFiles.
							temp = File.createTempFile("screenshot", ".jpg");
							temp.deleteOnExit();
							ImageLoader loader = new ImageLoader();
							loader.data = new ImageData[] {imageData};
							loader.save(temp.getAbsolutePath(), SWT.IMAGE_JPEG);
							// Handing the file to the bean is what makes it appear: if the bean
							// reports the change as "filesAttached", propertyChangeListener
							// rebuilds the strip.
							bean.addTempFile(temp);
						} catch (IOException e1) {
							// On a write failure the trace is printed and no attachment is added,
							// so the user sees nothing happen.
							e1.printStackTrace();
						}

					}
				}
			}
		}
	};

	/**
	 * Create the wizard page.
	 */
	protected ReportPage(ReportPageBean bean) {
		// The same message constant is used as page name and title; the constructor only stores
		// the bean, and no widgets exist until createControl runs.
		super(ReportWizardMessages.REPORT_PAGE_TITLE);
		setMessage(ReportWizardMessages.REPORT_PAGE_MESSAGE);
		setTitle(ReportWizardMessages.REPORT_PAGE_TITLE);
		this.bean = bean;
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		// The clipboard must exist before pasteListener is registered further down, because the
		// listener reads it on every Ctrl+V.
		clipboard = new Clipboard(getShell().getDisplay());
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Eight-column grid. The spans and empty filler Labels in each row always add up to eight,
		// for example type label 1 + combo 1 + two fillers + send-mail checkbox 2 + two fillers =
		// 8, so changing a span means adjusting the fillers, or every later control shifts into
		// the wrong cell.
		GridLayout gl_container = new GridLayout(8, false);
		gl_container.marginBottom = -5;
		// Row spacing is zero here and each control adds its own verticalIndent of 5 instead; the
		// negative bottom margin trims the space under the last row.
		gl_container.verticalSpacing = 0;
		container.setLayout(gl_container);

		Label lblType = new Label(container, SWT.NONE);
		lblType.setText(ReportWizardMessages.REPORT_PAGE_LABEL_TYPE);

		// Read-only, so the user can only pick an entry; the entries come from the bean's
		// reportTypes list through the items binding.
		comboType = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// Fillers occupy columns 3 and 4 so the checkbox starts in column 5.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		chkSendMail = new Button(container, SWT.CHECK);
		chkSendMail.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkSendMail.setText(ReportWizardMessages.REPORT_PAGE_SEND_EMAIL);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		lblPriority = new Label(container, SWT.NONE);
		GridData gd_lblPriority = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblPriority.verticalIndent = 5;
		lblPriority.setLayoutData(gd_lblPriority);
		lblPriority.setText(ReportWizardMessages.REPORT_PAGE_PRIORITY);

		comboPriority = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd_comboPriority = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboPriority.verticalIndent = 5;
		comboPriority.setLayoutData(gd_comboPriority);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		chkCreateJira = new Button(container, SWT.CHECK);
		GridData gd_chkCreateJira = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_chkCreateJira.verticalIndent = 5;
		chkCreateJira.setLayoutData(gd_chkCreateJira);
		chkCreateJira.setText(ReportWizardMessages.REPORT_PAGE_CREATE_JIRA_ISSUE);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		lblOs = new Label(container, SWT.NONE);
		GridData gd_lblOs = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblOs.verticalIndent = 5;
		lblOs.setLayoutData(gd_lblOs);
		lblOs.setText(ReportWizardMessages.REPORT_PAGE_OS);

		txtOs = new Text(container, SWT.BORDER);
		GridData gd_txtOs = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtOs.verticalIndent = 5;
		txtOs.setLayoutData(gd_txtOs);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		lblUsername = new Label(container, SWT.NONE);
		// TRAIL pushes the label to the right edge of its cell, next to the field it names.
		GridData gd_lblUsername = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_lblUsername.verticalIndent = 5;
		lblUsername.setLayoutData(gd_lblUsername);
		lblUsername.setText(ReportWizardMessages.REPORT_PAGE_USERNAME);

		txtUsername = new Text(container, SWT.BORDER);
		GridData gd_txtUsername = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtUsername.verticalIndent = 5;
		txtUsername.setLayoutData(gd_txtUsername);

		lblPassword = new Label(container, SWT.NONE);
		GridData gd_lblPassword = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_lblPassword.verticalIndent = 5;
		lblPassword.setLayoutData(gd_lblPassword);
		lblPassword.setText(ReportWizardMessages.REPORT_PAGE_PASSWORD);

		// PASSWORD masks the typed characters; the text is still bound to the bean as plain text.
		txtPassword = new Text(container, SWT.PASSWORD | SWT.BORDER);
		GridData gd_txtPassword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtPassword.verticalIndent = 5;
		txtPassword.setLayoutData(gd_txtPassword);

		Label lblLbltitle = new Label(container, SWT.NONE);
		GridData gd_lblLbltitle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblLbltitle.verticalIndent = 5;
		lblLbltitle.setLayoutData(gd_lblLbltitle);
		lblLbltitle.setText(ReportWizardMessages.REPORT_PAGE_TITLE_FIELD);

		txtTitle = new Text(container, SWT.BORDER);
		// Span 7 fills the rest of the row after the one-column label.
		GridData gd_txtTitle = new GridData(SWT.FILL, SWT.CENTER, true, false, 7, 1);
		gd_txtTitle.verticalIndent = 5;
		txtTitle.setLayoutData(gd_txtTitle);

		Label lblDescription = new Label(container, SWT.NONE);
		GridData gd_lblDescription = new GridData(SWT.LEFT, SWT.CENTER, false, false, 8, 1);
		gd_lblDescription.verticalIndent = 5;
		lblDescription.setLayoutData(gd_lblDescription);
		lblDescription.setText(ReportWizardMessages.REPORT_PAGE_DESCRIPTION);

		txtDescription = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		// Grabs both directions, so the description area takes extra height when the dialog grows,
		// and never shrinks below 120 pixels.
		GridData gd_txtDescription = new GridData(SWT.FILL, SWT.FILL, true, true, 8, 1);
		gd_txtDescription.verticalIndent = 5;
		gd_txtDescription.minimumHeight = 120;
		txtDescription.setLayoutData(gd_txtDescription);

		Label lblName = new Label(container, SWT.NONE);
		GridData gd_lblName = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblName.verticalIndent = 5;
		lblName.setLayoutData(gd_lblName);
		lblName.setText(ReportWizardMessages.REPORT_PAGE_NAME);

		txtName = new Text(container, SWT.BORDER);
		GridData gd_txtName = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_txtName.verticalIndent = 5;
		// Name, email, organization and phone set widthHint 130 so that their preferred width does
		// not follow long typed text; grabbing still stretches them to fill the row.
		gd_txtName.widthHint = 130;
		txtName.setLayoutData(gd_txtName);

		new Label(container, SWT.NONE);

		lblOrganization = new Label(container, SWT.NONE);
		lblOrganization.setText(ReportWizardMessages.REPORT_PAGE_ORGANIZATION);
		GridData gd_lblOrganization = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_lblOrganization.verticalIndent = 5;
		lblOrganization.setLayoutData(gd_lblOrganization);

		txtOrganization = new Text(container, SWT.BORDER);
		GridData gd_txtOrganization = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txtOrganization.verticalIndent = 5;
		gd_txtOrganization.widthHint = 130;
		txtOrganization.setLayoutData(gd_txtOrganization);

		Label lblEmail = new Label(container, SWT.NONE);
		GridData gd_lblEmail = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblEmail.verticalIndent = 5;
		lblEmail.setLayoutData(gd_lblEmail);
		lblEmail.setText(ReportWizardMessages.REPORT_PAGE_EMAIL);

		txtEmail = new Text(container, SWT.BORDER);
		GridData gd_txtEmail = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_txtEmail.verticalIndent = 5;
		gd_txtEmail.widthHint = 130;
		txtEmail.setLayoutData(gd_txtEmail);

		new Label(container, SWT.NONE);

		lblPhoneNumber = new Label(container, SWT.NONE);
		lblPhoneNumber.setText(ReportWizardMessages.REPORT_PAGE_PHONE_NUMBER);
		GridData gd_lblPhoneNumber = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_lblPhoneNumber.verticalIndent = 5;
		lblPhoneNumber.setLayoutData(gd_lblPhoneNumber);

		txtPhone = new Text(container, SWT.BORDER);
		GridData gd_txtPhone = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txtPhone.verticalIndent = 5;
		gd_txtPhone.widthHint = 130;
		txtPhone.setLayoutData(gd_txtPhone);

		lblFilesAttached = new Label(container, SWT.NONE);
		lblFilesAttached.setText(ReportWizardMessages.REPORT_PAGE_FILES_ATTACHED_LABEL);
		// Span 2 plus the five fillers below leaves column 8 for the Add File button, giving 2 + 5
		// + 1 = 8.
		GridData gd_lblFilesAttached = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblFilesAttached.verticalIndent = 5;
		lblFilesAttached.setLayoutData(gd_lblFilesAttached);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		btnAddFile = new Button(container, SWT.NONE);
		GridData gd_btnAddFile = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_btnAddFile.verticalIndent = 5;
		btnAddFile.setLayoutData(gd_btnAddFile);
		btnAddFile.setText(ReportWizardMessages.REPORT_PAGE_ADD_FILE_BUTTON);
		btnAddFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// An OPEN dialog returns one path, or null on cancel, so each click adds at most
				// one file.
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Select");
				String selected = fd.open();
				if (selected != null) {
					bean.addAttachment(new File(selected));
				}
			}
		});

		// Only a vertical bar is created; expanding in both directions makes the content fill the
		// viewport, and the minimum size set later decides when the bar scrolls.
		compositeAttachments = new ScrolledComposite(container, SWT.V_SCROLL | SWT.BORDER);
		GridData gd_compositeAttachments = new GridData(SWT.FILL, SWT.FILL, true, true, 8, 1);
		gd_compositeAttachments.verticalIndent = 5;
		compositeAttachments.setLayoutData(gd_compositeAttachments);
		compositeAttachments.setExpandVertical(true);
		compositeAttachments.setExpandHorizontal(true);

		compositeAttachmentItems = new Composite(compositeAttachments, SWT.NONE);
		// wrap lets attachment items flow onto new lines inside the visible width instead of
		// widening the area.
		RowLayout rl_compositeAttachmentItems = new RowLayout(SWT.HORIZONTAL);
		rl_compositeAttachmentItems.marginTop = 0;
		rl_compositeAttachmentItems.marginBottom = 0;
		rl_compositeAttachmentItems.wrap = true;
		rl_compositeAttachmentItems.pack = true;
		compositeAttachmentItems.setLayout(rl_compositeAttachmentItems);
		// The width given to computeSize is the viewport width minus the scrollbar width, so items
		// wrap where they are seen. For example, a 400 pixel area with a 17 pixel bar wraps at 383
		// pixels, and the height computed for that width becomes the minimum that turns scrolling
		// on.
		compositeAttachments.addListener(SWT.Resize, event -> compositeAttachments
				.setMinSize(compositeAttachmentItems.computeSize(compositeAttachments.getSize().x - compositeAttachments.getVerticalBar().getSize().x, SWT.DEFAULT)));

		// Only file drops are accepted; FileTransfer delivers them as a String array of paths.
		Transfer[] types = new Transfer[] {FileTransfer.getInstance()};
		DropTarget dropTarget = new DropTarget(compositeAttachments, DND.DROP_COPY | DND.DROP_MOVE);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener(new DropTargetAdapter() {

			@Override
			public void drop(final DropTargetEvent event) {
				if (event.data != null && event.data instanceof String[]) {
					for (String path : (String[]) event.data) {
						File file = new File(path);
						// Paths that no longer exist on disk are skipped, so a stale drop adds
						// nothing.
						if (file.exists()) {
							bean.addAttachment(file);
						}
					}
				}
			}
		});

		// This filter is Display-wide and outlives the page unless removed, which is why dispose
		// must remove it before releasing the clipboard it reads.
		getShell().getDisplay().addFilter(SWT.KeyDown, pasteListener);

		// The content must be set on the ScrolledComposite before any size calculation or
		// setOrigin call can scroll it.
		compositeAttachments.setContent(compositeAttachmentItems);

		Label attachmentInstructions = new Label(container, SWT.NONE);
		attachmentInstructions.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		attachmentInstructions.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.ITALIC));
		attachmentInstructions.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 8, 1));
		attachmentInstructions.setText(ReportWizardMessages.REPORT_PAGE_ATTACHMENTS_GUIDE);

		// Bindings come first so both combos already hold the bean's entries when the first entry
		// of each is selected. Completion starts false because the listener that would validate is
		// added only afterwards, and the final fillAttachedFiles shows files the bean already
		// holds, such as fixed attachments.
		initDataBindings();
		comboType.select(0);
		comboPriority.select(0);
		setPageComplete(false);
		bean.addPropertyChangeListener(propertyChangeListener);
		fillAttachedFiles();
	}

	/**
	 * Rebuilds the strip from scratch: every existing item is disposed, fixed files are added
	 * first with false as the last argument, and then the user's files are added with true and a
	 * listener that asks the bean to remove that file.
	 */
	private void fillAttachedFiles() {
		for (Control c : compositeAttachmentItems.getChildren()) {
			c.dispose();
		}

		// fixed attachments cannot be removed by the user
		for (File file : bean.getFixedFilesAttached()) {
			new AttachedItem(compositeAttachmentItems, SWT.BORDER, file, false);
		}

		for (File f : bean.getFilesAttached()) {
			AttachedItem attacheditem = new AttachedItem(compositeAttachmentItems, SWT.BORDER, f, true);
			attacheditem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Removal goes through the bean only; the widget disappears when a resulting
					// "filesAttached" change makes propertyChangeListener call this method again.
					bean.removeAttachment(attacheditem.getFile());
				}
			});
		}
		// After new children are created, the layout and minimum size must be recomputed, using
		// the same width rule as the resize listener, or new items would be cut off without a
		// scrollbar.
		compositeAttachmentItems.layout();
		compositeAttachments.setMinSize(
				compositeAttachmentItems.computeSize(compositeAttachments.getSize().x - compositeAttachments.getVerticalBar().getSize().x, SWT.DEFAULT));
		// Passing the content size as origin scrolls as far down as the ScrolledComposite allows,
		// so the last attachment added is visible.
		compositeAttachments.setOrigin(compositeAttachmentItems.getSize());
	}

	@Override
	public void dispose() {
		// Deletes the files the bean returns from getTempFiles, so pasted images are removed when
		// the wizard closes rather than only at JVM exit.
		for (File file : bean.getTempFiles()) {
			if (file.exists()) {
				file.delete();
			}
		}
		getShell().getDisplay().removeFilter(SWT.KeyDown, pasteListener);
		// The clipboard is null if createControl never ran.
		if (clipboard != null) {
			clipboard.dispose();
		}
		// Detaching from the bean stops events from reaching widgets that are about to be
		// disposed.
		bean.removePropertyChangeListener(propertyChangeListener);
		super.dispose();
	}

	/**
	 * Rules in order: at least one delivery option must be on; Feedback needs sending mail;
	 * creating an issue needs a username and password; and title, description, name, email, OS and
	 * phone must all be non-empty. For example, with mail off, issue creation on and type
	 * Feedback, the second rule returns false. Organization and priority are not checked.
	 */
	private boolean validatePage() {
		if (!bean.isJiraEnabled() && !bean.isSendMailEnabled()) {
			return false;
		}
		if (!bean.isSendMailEnabled() && bean.getReportType().equals(IssueType.Feedback)) {
			return false;
		}
		if (bean.isJiraEnabled() && (bean.getJiraUsername().isEmpty() || bean.getJiraPassword().isEmpty())) {
			return false;
		}
		if (bean.getTitle().isEmpty() || bean.getDescription().isEmpty() || bean.getName().isEmpty() || bean.getEmail().isEmpty() || bean.getOperatingSystem().isEmpty() || bean.getPhoneNumber().isEmpty())  {
			return false;
		}
		return true;
	}

	/**
	 * Bindings with null strategies use the default policy and update in both directions, so
	 * widget edits reach the bean and bean changes reach the widgets.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSelectionChkSendMailObserveWidget = WidgetProperties.selection().observe(chkSendMail);
		IObservableValue sendMailEnabledBeanObserveValue = BeanProperties.value("sendMailEnabled").observe(bean);
		bindingContext.bindValue(observeSelectionChkSendMailObserveWidget, sendMailEnabledBeanObserveValue, null, null);
		IObservableValue observeSelectionChkCreateJiraObserveWidget = WidgetProperties.selection().observe(chkCreateJira);
		IObservableValue jiraEnabledBeanObserveValue = BeanProperties.value("jiraEnabled").observe(bean);
		bindingContext.bindValue(observeSelectionChkCreateJiraObserveWidget, jiraEnabledBeanObserveValue, null, null);
		IObservableValue observeTextTxtUsernameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtUsername);
		IObservableValue jiraUsernameBeanObserveValue = BeanProperties.value("jiraUsername").observe(bean);
		bindingContext.bindValue(observeTextTxtUsernameObserveWidget, jiraUsernameBeanObserveValue, null, null);
		IObservableValue observeTextTxtPasswordObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtPassword);
		IObservableValue jiraPasswordBeanObserveValue = BeanProperties.value("jiraPassword").observe(bean);
		bindingContext.bindValue(observeTextTxtPasswordObserveWidget, jiraPasswordBeanObserveValue, null, null);
		IObservableValue observeTextTxtTitleObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTitle);
		IObservableValue titleBeanObserveValue = BeanProperties.value("title").observe(bean);
		bindingContext.bindValue(observeTextTxtTitleObserveWidget, titleBeanObserveValue, null, null);
		IObservableValue observeTextTxtDescriptionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtDescription);
		IObservableValue descriptionBeanObserveValue = BeanProperties.value("description").observe(bean);
		bindingContext.bindValue(observeTextTxtDescriptionObserveWidget, descriptionBeanObserveValue, null, null);
		IObservableValue observeTextTxtNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtName);
		IObservableValue nameBeanObserveValue = BeanProperties.value("name").observe(bean);
		bindingContext.bindValue(observeTextTxtNameObserveWidget, nameBeanObserveValue, null, null);
		IObservableValue observeTextTxtEmailObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtEmail);
		IObservableValue emailBeanObserveValue = BeanProperties.value("email").observe(bean);
		bindingContext.bindValue(observeTextTxtEmailObserveWidget, emailBeanObserveValue, null, null);
		IObservableValue observeSelectionComboTypeObserveWidget = WidgetProperties.selection().observe(comboType);
		IObservableValue reportTypeBeanObserveValue = BeanProperties.value("reportType").observe(bean);
		// The converter turns the selected combo string into the bean's IssueType on the way to
		// the model; the other direction uses the default strategy.
		UpdateValueStrategy strategyIssueType = new UpdateValueStrategy();
		strategyIssueType.setConverter(new StringToIssueTypeConverter());
		bindingContext.bindValue(observeSelectionComboTypeObserveWidget, reportTypeBeanObserveValue, strategyIssueType, null);
		IObservableList itemsComboTypeObserveWidget = WidgetProperties.items().observe(comboType);
		IObservableList reportTypesBeanObserveList = BeanProperties.list("reportTypes").observe(bean);
		// POLICY_NEVER from widget to bean means the combo's item list only mirrors the bean's
		// reportTypes and never writes back to it.
		bindingContext.bindList(itemsComboTypeObserveWidget, reportTypesBeanObserveList, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), null);
		IObservableValue observeEnabledLblUsernameObserveWidget = WidgetProperties.enabled().observe(lblUsername);
		// The same jiraEnabled observable drives the enabled state of both username and password
		// labels and fields, so unticking issue creation greys them out.
		bindingContext.bindValue(observeEnabledLblUsernameObserveWidget, jiraEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledTxtUsernameObserveWidget = WidgetProperties.enabled().observe(txtUsername);
		bindingContext.bindValue(observeEnabledTxtUsernameObserveWidget, jiraEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledLblPasswordObserveWidget = WidgetProperties.enabled().observe(lblPassword);
		bindingContext.bindValue(observeEnabledLblPasswordObserveWidget, jiraEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledTxtPasswordObserveWidget = WidgetProperties.enabled().observe(txtPassword);
		bindingContext.bindValue(observeEnabledTxtPasswordObserveWidget, jiraEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledChkCreateJiraObserveWidget = WidgetProperties.enabled().observe(chkCreateJira);
		IObservableValue jiraCheckboxEnabledBeanObserveValue = BeanProperties.value("jiraCheckboxEnabled").observe(bean);
		// Whether the issue checkbox can be used at all comes from the bean's jiraCheckboxEnabled
		// property, separate from whether it is ticked.
		bindingContext.bindValue(observeEnabledChkCreateJiraObserveWidget, jiraCheckboxEnabledBeanObserveValue, null, null);
		IObservableValue observeTextTxtOrganizationObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtOrganization);
		IObservableValue organizationBeanObserveValue = BeanProperties.value("organization").observe(bean);
		bindingContext.bindValue(observeTextTxtOrganizationObserveWidget, organizationBeanObserveValue, null, null);
		IObservableValue observeTextTxtPhoneObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtPhone);
		IObservableValue phoneNumberBeanObserveValue = BeanProperties.value("phoneNumber").observe(bean);
		bindingContext.bindValue(observeTextTxtPhoneObserveWidget, phoneNumberBeanObserveValue, null, null);
		IObservableValue observeTextTxtOsObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtOs);
		IObservableValue operatingSystemBeanObserveValue = BeanProperties.value("operatingSystem").observe(bean);
		bindingContext.bindValue(observeTextTxtOsObserveWidget, operatingSystemBeanObserveValue, null, null);
		IObservableValue observeSelectionComboPriorityObserveWidget = WidgetProperties.selection().observe(comboPriority);
		IObservableValue priorityBeanObserveValue = BeanProperties.value("priority").observe(bean);
		UpdateValueStrategy strategyPriority = new UpdateValueStrategy();
		// Mirrors the type combo: the selected string is converted into the bean's priority value
		// before being stored.
		strategyPriority.setConverter(new StringToPriority());
		bindingContext.bindValue(observeSelectionComboPriorityObserveWidget, priorityBeanObserveValue, strategyPriority, null);
		IObservableList itemsComboPriorityObserveWidget = WidgetProperties.items().observe(comboPriority);
		IObservableList prioritiesBeanObserveList = BeanProperties.list("priorities").observe(bean);
		// Unlike the type combo, the priority items binding uses default strategies in both
		// directions.
		bindingContext.bindList(itemsComboPriorityObserveWidget, prioritiesBeanObserveList, null, null);
		return bindingContext;
	}
}
