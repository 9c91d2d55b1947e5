/*
 * Builds and runs a form editor for one device's OPC UA server settings, backed by an
 * OPCUAEditorBean that init creates from the input's device model. createPartControl lays out a
 * three-column panel of check boxes and text fields, attaches an error decoration to each text
 * field, installs listeners that show or hide those decorations when the bean fires its error
 * properties, and binds every widget two-way to a bean property. init must run before
 * createPartControl, because the decorations, listeners and bindings all read the bean. Widget
 * edits reach the bean through the bindings, while the save methods do nothing and the editor
 * never reports itself dirty. The bean's "disposed" event closes the editor, and dispose disposes
 * the bean.
 */
package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.function.Consumer;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class OPCUAEditor extends NetProxyEditor {

	public static final String ID = "com.zalsania.netproxy.ui.editor.opcua"; //$NON-NLS-1$

	/**
	 * GROUP_INDENT is the horizontal indent used for group rows, check buttons and the
	 * useZalsaniaDefault checkbox.
	 */
	private static final int GROUP_INDENT = 5;
	/**
	 * Margin width shared by both group layouts: the three-column field groups and the one-column
	 * check box groups.
	 */
	private static final int GROUP_LAYOUT_MARGIN_WIDTH = 5;
	/**
	 * Colors and font are fetched from shared managers in createPartControl; dispose releases none
	 * of them, only headImageRescale and the bean.
	 */
	private Color labelColor;
	private Color backgroundColor;
	/**
	 * Holds a DPI-rescaled copy of the header image, or null when rescaling returned the original
	 * plugin image, so that dispose frees only an image this editor made itself.
	 */
	private Image headImageRescale;
	/**
	 * Check boxes and text fields are each bound two-way to one named bean property in
	 * initDataBindings.
	 */
	private Button useVendorInformation;
	private Button useZalsaniaDefault;
	private Text textVendorName;
	private Text textComponentName;
	private Text textSoftwareVersion;
	private Text textBuildTimestamp;
	/**
	 * Twelve group fields, each made by createGroupLabelText and so each filtered by
	 * longVerifyListener to unsigned 32-bit digit strings.
	 */
	private Text txtServerPort;
	private Text txtMaxAllowedNodes;
	private Text txtMaxSessions;
	private Text txtMaxSessionLifetime;
	private Text txtMaxSubscriptions;
	private Text txtMinSamplingRate;
	private Text txtMaxQueue;
	private Text txtMaxItemsPerSubscription;
	private Text txtMinKeepAlive;
	private Text txtMaxKeepAlive;
	private Text txtMinLifetimeCounts;
	private Text txtMaxLifetimesCount;
	private Button btnEnable;
	private Button btnAllowAnonymous;
	private Button btnAllowUP;
	private Button btnSupportAuthorization;
	private Button btnWriteService;
	private Button btnMonitoredItemServiceSet;
	private Button btnSubscriptionServiceSet;

	/**
	 * One error decoration per text field, sixteen in all; updateDecoration shows or hides each
	 * one from the bean's matching error property.
	 */
	private ControlDecoration decorationVendorName;
	private ControlDecoration decorationComponentName;
	private ControlDecoration decorationSoftwareVersion;
	private ControlDecoration decorationBuildTimeStamp;
	private ControlDecoration decorationTxtServerPort;
	private ControlDecoration decorationTxtMaxAllowedNodes;
	private ControlDecoration decorationTxtMaxSessions;
	private ControlDecoration decorationTxtMaxSessionLifetime;
	private ControlDecoration decorationTxtMaxSubscriptions;
	private ControlDecoration decorationTxtMinSamplingRate;
	private ControlDecoration decorationTxtMaxQueue;
	private ControlDecoration decorationTxtMaxItemsPerSubscription;
	private ControlDecoration decorationTxtMinKeepAlive;
	private ControlDecoration decorationTxtMaxKeepAlive;
	private ControlDecoration decorationTxtMinLifetimeCounts;
	private ControlDecoration decorationTxtMaxLifetimesCount;
	/**
	 * Classpath path of the JFace field assist error overlay; SWTResourceManager loads it relative
	 * to this class for every decoration.
	 */
	private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif"; //$NON-NLS-1$
	/**
	 * Created in init from the input's OPC UA configuration; every binding and error listener
	 * reads it, and dispose disposes it.
	 */
	private OPCUAEditorBean bean;
	private Font normalFont;

	// Just allows unsigned 4-Byte-Integer
	private VerifyListener longVerifyListener = new VerifyListener() {

		// Builds the text the field would hold after the edit by splicing e.text over the range
		// e.start to e.end of the current text, and vetoes the edit by clearing e.doit. For
		// example, typing 7 after "429496729" gives "4294967297", which parses above 4294967295
		// and is rejected, while "4294967295" passes.
		public void verifyText(VerifyEvent e) {
			StringBuilder sb = new StringBuilder(((Text) e.widget).getText());
			String text = sb.replace(e.start, e.end, e.text).toString();

			// Any non-digit, including a sign or a space, rejects the edit; the pattern also
			// matches an empty string, so that case falls through to the check below.
			if (!text.matches("[0-9]*"))//$NON-NLS-1$
			{
				e.doit = false;
				return;
			}

			// Empty text is accepted without parsing, so the user can clear the field; e.doit
			// keeps its incoming value.
			if (text.isEmpty())
				return;

			// A digit run too long for a long, such as twenty nines, throws NumberFormatException
			// and is rejected like any other value over the limit.
			try {
				e.doit = Long.parseLong(text) <= 0xFFFFFFFFL;
			} catch (NumberFormatException e1) {
				e.doit = false;
			}
		}
	};
	private Button btnDefault;

	/**
	 * Saving does nothing here; widget changes reach the bean through the bindings as they are
	 * made.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	/**
	 * headImageRescale is non-null only when it is this editor's own copy, so the plugin image is
	 * not disposed here. The bean must be non-null, which holds once init has run, and it is
	 * disposed before super.dispose.
	 */
	@Override
	public void dispose() {

		if (headImageRescale != null)
			headImageRescale.dispose();

		// dispose the bean
		bean.dispose();

		super.dispose();
	}

	/**
	 * The input is cast to OPCUAEditorInput, so any other input type fails with
	 * ClassCastException; the part name is taken from that input.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		OPCUAEditorInput theInput = (OPCUAEditorInput) input;
		setPartName(theInput.getName());

		// The bean wraps the device model's OPC UA configuration, and all widget setup in
		// createPartControl depends on it already existing.
		bean = new OPCUAEditorBean(theInput.getDeviceModel().getOPCUAConfig());
		// When the bean fires its "disposed" property, the editor closes itself through
		// EditorHelper, passing false.
		bean.addPropertyChangeListener("disposed", (e) -> EditorHelper.closeEditorInUI(this, false)); //$NON-NLS-1$
	}

	/**
	 * Always false, so the workbench never marks this editor as needing a save.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Builds the header form, then a scrolled body holding one titled section with a three-column
	 * server panel. It then creates the decorations and sets their first state, adds the help
	 * action, and wires error listeners, data bindings and undo/redo, in that order.
	 */
	@Override
	public void createPartControl(Composite parent) {
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", //$NON-NLS-1$
				"icons/navigator/vendorInformation_24x24.gif"); //$NON-NLS-1$
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// Rescaling may hand back the same image object. The field is then cleared so dispose does
		// not free the plugin-managed image.
		if (headImageRescale == headImage)
			headImageRescale = null;

		labelColor = ZalsaniaColorManager.getInstance().getLabelColor();
		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		normalFont = ZalsaniaFontManager.getNormalFont();

		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		// Set help for editor
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.opcUAServerConfigurationHelp"); //$NON-NLS-1$

		final Form mainForm = formToolkit.createForm(parent);
		// Shows the rescaled image when one was made, otherwise the original.
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		GridData mainFormGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		mainForm.setLayoutData(mainFormGridData);
		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		formToolkit.paintBordersFor(mainForm);

		// On each resize of the form head, the title is set again and a layout of the whole form
		// is queued to run later on the UI thread. The isDisposed check covers the editor closing
		// before the queued runnable runs.
		mainForm.getHead().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				mainForm.setText(OPCUAEditorMessages.EDITOR_TITLE);
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!mainForm.isDisposed()) {
							mainForm.layout();
						}
					}
				});
				super.controlResized(e);
			}
		});

		// The scrolled form sits inside the main form body, so the server section can scroll when
		// the editor is smaller than its content.
		ScrolledForm scrolledForm = formToolkit.createScrolledForm(mainForm.getBody());
		formToolkit.paintBordersFor(scrolledForm);
		scrolledForm.getBody().setBackground(backgroundColor);
		scrolledForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		CustomSection sctnServer = new CustomSection(scrolledForm.getBody(), ExpandableComposite.TITLE_BAR);
		formToolkit.adapt(sctnServer);
		sctnServer.setLayout(new GridLayout(1, false));
		sctnServer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnServer);
		sctnServer.setText(OPCUAEditorMessages.SECTION_SERVER);
		sctnServer.setExpanded(true);

		// Three grid columns. Top rows hold a label plus a text field spanning two columns, while
		// each row of groups pairs a two-column field group with a one-column check box group.
		Composite serverPanel = formToolkit.createComposite(sctnServer, SWT.NONE);
		sctnServer.setClient(serverPanel);
		serverPanel.setFont(normalFont);
		serverPanel.setForeground(labelColor);
		serverPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl = new GridLayout(3, false);
		serverPanel.setLayout(gl);
		formToolkit.paintBordersFor(serverPanel);

		// The vendor-information check box takes column one with an indent of 10; the defaults
		// check box beside it spans the other two columns.
		GridData useVendorGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		useVendorGridData.horizontalIndent = 10;
		useVendorInformation = new Button(serverPanel, SWT.CHECK);
		useVendorInformation.setText(OPCUAEditorMessages.USE_VENDOR_INFORMATION);
		useVendorInformation.setLayoutData(useVendorGridData);
		useVendorInformation.setFont(normalFont);

		useZalsaniaDefault = new Button(serverPanel, SWT.CHECK);
		useZalsaniaDefault.setText(OPCUAEditorMessages.USE_ZALSANIA_DEFAULTS);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		data.horizontalIndent = GROUP_INDENT;
		useZalsaniaDefault.setLayoutData(data);
		useZalsaniaDefault.setFont(normalFont);

		// Unlike the group fields, these four text fields get no verify listener, so they accept
		// free text; their enabled state follows the bean's controlsEnabled property.
		textVendorName = createTopLabelText(serverPanel, OPCUAEditorMessages.VENDOR_NAME);
		textComponentName = createTopLabelText(serverPanel, OPCUAEditorMessages.COMPONENT_NAME);
		textSoftwareVersion = createTopLabelText(serverPanel, OPCUAEditorMessages.SOFTWARE_VERSION);
		textBuildTimestamp = createTopLabelText(serverPanel, OPCUAEditorMessages.BUILD_TIMESTAMP);

		// General (two columns) and Options (one column) fill one row. Monitored Item with UA
		// Services, and then Subscription with the Default button, fill the next two rows.
		Group groupGeneral = new Group(serverPanel, SWT.CHECK);
		groupGeneral.setText(OPCUAEditorMessages.GENERAL);
		groupGeneral.setFont(normalFont);
		groupGeneral.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		groupGeneral.setLayout(createGroupLayout());

		txtServerPort = createGroupLabelText(groupGeneral, OPCUAEditorMessages.SERVER_PORT);
		txtMaxAllowedNodes = createGroupLabelText(groupGeneral, OPCUAEditorMessages.MAX_ALLOWED_NODES);
		txtMaxSessions = createGroupLabelText(groupGeneral, OPCUAEditorMessages.MAX_SESSIONS);
		// Passing true keeps the "ms" suffix label visible after this field.
		txtMaxSessionLifetime = createGroupLabelText(groupGeneral, OPCUAEditorMessages.MAX_SESSION_LIFETIME, true);
		txtMaxSubscriptions = createGroupLabelText(groupGeneral, OPCUAEditorMessages.MAX_SUBSCRIPTIONS_LABEL);

		Group groupOptions = new Group(serverPanel, SWT.CHECK);
		groupOptions.setFont(normalFont);
		groupOptions.setText(OPCUAEditorMessages.OPTIONS);
		groupOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		groupOptions.setLayout(createCheckboxGroupLayout());

		btnEnable = createCheckButton(groupOptions, OPCUAEditorMessages.ENABLE);
		btnAllowAnonymous = createCheckButton(groupOptions, OPCUAEditorMessages.ALLOW_ANONYMOUS);
		btnAllowUP = createCheckButton(groupOptions, OPCUAEditorMessages.ALLOW_UP_ACCESS);
		btnSupportAuthorization = createCheckButton(groupOptions, OPCUAEditorMessages.SUPPORT_AUTHORIZATION);

		Group groupMonitoredItem = new Group(serverPanel, SWT.CHECK);
		groupMonitoredItem.setFont(normalFont);
		groupMonitoredItem.setText(OPCUAEditorMessages.MONITORED_ITEM);
		groupMonitoredItem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		groupMonitoredItem.setLayout(createGroupLayout());

		// The sampling rate field also shows the "ms" suffix.
		txtMinSamplingRate = createGroupLabelText(groupMonitoredItem, OPCUAEditorMessages.MIN_SAMPLING_RATE, true);
		txtMaxQueue = createGroupLabelText(groupMonitoredItem, OPCUAEditorMessages.MAX_QUEUE_SIZE);
		txtMaxItemsPerSubscription = createGroupLabelText(groupMonitoredItem,
				OPCUAEditorMessages.MAX_ITEMS_PER_SUBSCRIPTION);

		Group groupUaServices = new Group(serverPanel, SWT.CHECK);
		groupUaServices.setFont(normalFont);
		groupUaServices.setText(OPCUAEditorMessages.UA_SERVICES);
		groupUaServices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		groupUaServices.setLayout(createCheckboxGroupLayout());

		btnWriteService = createCheckButton(groupUaServices, OPCUAEditorMessages.WRITE_SERVICE);
		btnMonitoredItemServiceSet = createCheckButton(groupUaServices, OPCUAEditorMessages.MONITORED_ITEM_SERVICE_SET);
		btnSubscriptionServiceSet = createCheckButton(groupUaServices, OPCUAEditorMessages.SUBSCRIPTION_SERVICE_SET);

		Group groupSubscription = new Group(serverPanel, SWT.CHECK);
		groupSubscription.setFont(normalFont);
		groupSubscription.setText(OPCUAEditorMessages.SUBSCRIPTION);
		groupSubscription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		groupSubscription.setLayout(createGroupLayout());

		txtMinKeepAlive = createGroupLabelText(groupSubscription, OPCUAEditorMessages.MIN_KEEP_ALIVE_INTERVAL_COUNT);
		txtMaxKeepAlive = createGroupLabelText(groupSubscription, OPCUAEditorMessages.MAX_KEEP_ALIVE_INTERVAL_COUNT);
		txtMinLifetimeCounts = createGroupLabelText(groupSubscription, OPCUAEditorMessages.MIN_LIFETIME_COUNTS);
		txtMaxLifetimesCount = createGroupLabelText(groupSubscription, OPCUAEditorMessages.MAX_LIFETIME_COUNTS);

		// The Default push button fills the third cell beside the Subscription group, aligned
		// bottom-right with a width hint of 100.
		btnDefault = new Button(serverPanel, SWT.PUSH);
		btnDefault.setText("Default"); //$NON-NLS-1$
		GridData gdBtnDefault = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
		gdBtnDefault.widthHint = 100;
		btnDefault.setLayoutData(gdBtnDefault);
		btnDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Resets the bean to its defaults; the widgets then refresh through the two-way
				// bindings rather than being set here.
				bean.setDefaultValues();
			}
		});
		
		// Decorations are made only after all fields exist, each drawn on the composite that holds
		// its field. Each one is set once from the bean's current error value, because the
		// listeners added later only react to changes.
		decorationVendorName = createDecoration(textVendorName, serverPanel);
		updateDecoration(bean.getVendorNameError(), decorationVendorName);
		decorationComponentName = createDecoration(textComponentName, serverPanel);
		updateDecoration(bean.getComponentNameError(), decorationComponentName);
		decorationSoftwareVersion = createDecoration(textSoftwareVersion, serverPanel);
		updateDecoration(bean.getSoftwareVersionError(), decorationSoftwareVersion);
		decorationBuildTimeStamp = createDecoration(textBuildTimestamp, serverPanel);
		updateDecoration(bean.getBuildTimeStampError(), decorationBuildTimeStamp);

		decorationTxtServerPort = createDecoration(txtServerPort, groupGeneral);
		updateDecoration(bean.getServerPortError(), decorationTxtServerPort);
		decorationTxtMaxAllowedNodes = createDecoration(txtMaxAllowedNodes, groupGeneral);
		updateDecoration(bean.getMaxAllowedNodesError(), decorationTxtMaxAllowedNodes);
		decorationTxtMaxSessions = createDecoration(txtMaxSessions, groupGeneral);
		updateDecoration(bean.getMaxSessionsError(), decorationTxtMaxSessions);
		decorationTxtMaxSessionLifetime = createDecoration(txtMaxSessionLifetime, groupGeneral);
		updateDecoration(bean.getMaxSessionLifetimeError(), decorationTxtMaxSessionLifetime);
		decorationTxtMaxSubscriptions = createDecoration(txtMaxSubscriptions, groupGeneral);
		updateDecoration(bean.getMaxSubscriptionsError(), decorationTxtMaxSubscriptions);
		decorationTxtMinSamplingRate = createDecoration(txtMinSamplingRate, groupMonitoredItem);
		updateDecoration(bean.getMonitoredItemMinSamplingRateError(), decorationTxtMinSamplingRate);
		decorationTxtMaxQueue = createDecoration(txtMaxQueue, groupMonitoredItem);
		updateDecoration(bean.getMonitoredItemMaxQueueSizeError(), decorationTxtMaxQueue);
		decorationTxtMaxItemsPerSubscription = createDecoration(txtMaxItemsPerSubscription, groupMonitoredItem);
		updateDecoration(bean.getMonitoredItemMaxItemsError(), decorationTxtMaxItemsPerSubscription);
		decorationTxtMinKeepAlive = createDecoration(txtMinKeepAlive, groupSubscription);
		updateDecoration(bean.getSubscriptionMinKeepAliveError(), decorationTxtMinKeepAlive);
		decorationTxtMaxKeepAlive = createDecoration(txtMaxKeepAlive, groupSubscription);
		updateDecoration(bean.getSubscriptionMaxKeepAliveError(), decorationTxtMaxKeepAlive);
		decorationTxtMinLifetimeCounts = createDecoration(txtMinLifetimeCounts, groupSubscription);
		updateDecoration(bean.getSubscriptionMinLifetimeCountsError(), decorationTxtMinLifetimeCounts);
		decorationTxtMaxLifetimesCount = createDecoration(txtMaxLifetimesCount, groupSubscription);
		updateDecoration(bean.getSubscriptionMaxLifetimeCountsError(), decorationTxtMaxLifetimesCount);

		// Help
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.opcUAServerConfigurationHelp")); //$NON-NLS-1$
		// Refreshes the toolbar so the help action just added appears. Next come the error
		// listeners and then the data bindings, which need both the bean and the decoration fields
		// set up above.
		mainForm.getToolBarManager().update(true);

		// error binding
		initErrorBinding();
		// data binding
		initDataBindings();

		// add undo/redo actions
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(),
				true);
		// Registers undo and redo actions for the shared undo context from UndoRedoUtils in this
		// editor's action bars.
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	/**
	 * Three columns per field row: label, text field and unit suffix.
	 */
	private Layout createGroupLayout() {
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = GROUP_LAYOUT_MARGIN_WIDTH;
		return gridLayout;
	}


	/**
	 * A default single column, so each check box gets its own row.
	 */
	private Layout createCheckboxGroupLayout() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = GROUP_LAYOUT_MARGIN_WIDTH;
		return gridLayout;
	}

	private Text createGroupLabelText(Composite parent, String labelText) {
		return createGroupLabelText(parent, labelText, false);
	}
	
	/**
	 * Adds three cells to parent: a filling label, a 100-pixel text field filtered by
	 * longVerifyListener, and a suffix label. The suffix is measured while it reads "ms" and is
	 * cleared only afterwards when appendMS is false, so every row reserves the same suffix width
	 * and the text fields line up.
	 */
	private Text createGroupLabelText(Composite parent, String labelText, boolean appendMS) {
		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelData.horizontalIndent = GROUP_INDENT;
		Label label = formToolkit.createLabel(parent, labelText, SWT.NONE);
		label.setFont(normalFont);
		label.setForeground(labelColor);
		label.setLayoutData(labelData);

		GridData editData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		editData.widthHint = 100;
		editData.horizontalIndent = GROUP_INDENT;
		Text text = formToolkit.createText(parent, "", SWT.BORDER); //$NON-NLS-1$
		text.setFont(normalFont);
		text.setLayoutData(editData);
		text.addVerifyListener(longVerifyListener);
		
		Label appendix = formToolkit.createLabel(parent, "ms", SWT.NONE); //$NON-NLS-1$
		appendix.setFont(normalFont);
		appendix.setForeground(labelColor);
		Point size = appendix.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		
		if (!appendMS)
			appendix.setText(""); //$NON-NLS-1$
		
		GridData appendixGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		appendixGridData.widthHint = size.x;
		appendix.setLayoutData(appendixGridData);

		return text;
	}

	/**
	 * Creates a label and a text field spanning two columns on the server panel. The label first
	 * gets the longest group label string so its natural size can be measured. Its width hint is
	 * then set to that width plus 5 before its real text goes in, giving all top labels the same
	 * width.
	 */
	private Text createTopLabelText(Composite parent, String labelText) {

		// Size the label to fit the longest label string
		Label label = formToolkit.createLabel(parent, getLongestLabelString(), SWT.NONE);
		label.setFont(normalFont);
		label.setForeground(labelColor);
		Point sizeOfLongestLabel = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		labelData.horizontalIndent = 13;
		labelData.widthHint = sizeOfLongestLabel.x + 5;
		label.setLayoutData(labelData);
		label.setText(labelText);

		GridData editData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		editData.horizontalIndent = GROUP_INDENT;
		Text text = formToolkit.createText(parent, "", SWT.BORDER); //$NON-NLS-1$
		text.setFont(normalFont);
		text.setLayoutData(editData);

		return text;
	}
	
	/**
	 * Places the error image at the top-left of the control and draws it on the given parent
	 * composite.
	 */
	private ControlDecoration createDecoration(Control control, Composite parent) {
		ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT, parent);
		decoration.setImage(SWTResourceManager.getImage(OPCUAEditor.class, this.errorImagePath));
		return decoration;
	}

	/**
	 * Picks the longest of the twelve group field labels by character count, not pixel width. On a
	 * tie the earlier label stays, because the comparison is strict. The four top labels are not
	 * in this list.
	 */
	private String getLongestLabelString() {
		String longest = ""; //$NON-NLS-1$

		for (String label : new String[] { OPCUAEditorMessages.SERVER_PORT, OPCUAEditorMessages.MAX_ALLOWED_NODES,
				OPCUAEditorMessages.MAX_SESSIONS, OPCUAEditorMessages.MAX_SESSION_LIFETIME,
				OPCUAEditorMessages.MAX_SUBSCRIPTIONS_LABEL, OPCUAEditorMessages.MIN_SAMPLING_RATE,
				OPCUAEditorMessages.MAX_QUEUE_SIZE, OPCUAEditorMessages.MAX_ITEMS_PER_SUBSCRIPTION,
				OPCUAEditorMessages.MIN_KEEP_ALIVE_INTERVAL_COUNT, OPCUAEditorMessages.MAX_KEEP_ALIVE_INTERVAL_COUNT,
				OPCUAEditorMessages.MIN_LIFETIME_COUNTS, OPCUAEditorMessages.MAX_LIFETIME_COUNTS }) {
			if (label.length() > longest.length())
				longest = label;
		}

		return longest;
	}

	/**
	 * Each check box takes a full row of its one-column group, indented by GROUP_INDENT.
	 */
	private Button createCheckButton(Composite parent, String labelText) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.horizontalIndent = GROUP_INDENT;

		Button button = new Button(parent, SWT.CHECK);
		button.setFont(normalFont);
		button.setText(labelText);
		button.setLayoutData(data);

		return button;
	}

	/**
	 * Maps each bean error property name to the decoration of its field. The names must match the
	 * property names the bean fires, or the decoration keeps its first state.
	 */
	private void initErrorBinding() {
		bindDecorator("vendorNameError", (result) -> updateDecoration(result, decorationVendorName)); //$NON-NLS-1$
		bindDecorator("componentNameError", (result) -> updateDecoration(result, decorationComponentName)); //$NON-NLS-1$
		bindDecorator("softwareVersionError", (result) -> updateDecoration(result, decorationSoftwareVersion)); //$NON-NLS-1$
		bindDecorator("buildTimeStampError", (result) -> updateDecoration(result, decorationBuildTimeStamp)); //$NON-NLS-1$

		bindDecorator("serverPortError", (result) -> updateDecoration(result, decorationTxtServerPort)); //$NON-NLS-1$
		bindDecorator("maxAllowedNodesError", (result) -> updateDecoration(result, decorationTxtMaxAllowedNodes)); //$NON-NLS-1$
		bindDecorator("maxSessionsError", (result) -> updateDecoration(result, decorationTxtMaxSessions)); //$NON-NLS-1$
		bindDecorator("maxSessionLifetimeError", (result) -> updateDecoration(result, decorationTxtMaxSessionLifetime)); //$NON-NLS-1$
		bindDecorator("maxSubscriptionsError", (result) -> updateDecoration(result, decorationTxtMaxSubscriptions)); //$NON-NLS-1$
		bindDecorator("monitoredItemMinSamplingRateError", (result) -> updateDecoration(result, decorationTxtMinSamplingRate)); //$NON-NLS-1$
		bindDecorator("monitoredItemMaxQueueSizeError", (result) -> updateDecoration(result, decorationTxtMaxQueue)); //$NON-NLS-1$
		bindDecorator("monitoredItemMaxItemsError", (result) -> updateDecoration(result, decorationTxtMaxItemsPerSubscription)); //$NON-NLS-1$
		bindDecorator("subscriptionMinKeepAliveError", (result) -> updateDecoration(result, decorationTxtMinKeepAlive)); //$NON-NLS-1$
		bindDecorator("subscriptionMaxKeepAliveError", (result) -> updateDecoration(result, decorationTxtMaxKeepAlive)); //$NON-NLS-1$
		bindDecorator("subscriptionMinLifetimeCountsError", (result) -> updateDecoration(result, decorationTxtMinLifetimeCounts)); //$NON-NLS-1$
		bindDecorator("subscriptionMaxLifetimeCountsError", (result) -> updateDecoration(result, decorationTxtMaxLifetimesCount)); //$NON-NLS-1$
	}

	/**
	 * Registers a bean listener for one property that casts the new value to ValidationResult and
	 * hands it to the consumer. A null new value is passed through, and updateDecoration then
	 * hides the decoration.
	 */
	private void bindDecorator(String errorProperty, Consumer<ValidationResult> consumer) {
		bean.addPropertyChangeListener(errorProperty, (e) ->
		{
			final ValidationResult res = (ValidationResult) e.getNewValue();
			consumer.accept(res);
		});
	}
	
	/**
	 * Shows the decoration when the result exists and is not OK, with its description set to
	 * ValidationMessages.getErrorString of the result's error; a null or OK result hides it.
	 */
	private void updateDecoration(ValidationResult result, ControlDecoration decoration) {
		if (result != null && !result.isOk()) {
			decoration.setDescriptionText(ValidationMessages.getErrorString(result.getError()));
			decoration.show();
		} else {
			decoration.hide();
		}
	}

	/**
	 * Focus goes to the Default button, which exists only after createPartControl has run.
	 */
	@Override
	public void setFocus() {
		btnDefault.setFocus();		
	}

	/**
	 * Binds the field's text, observed on every Modify event, to the named bean property in both
	 * directions with default update strategies. For group fields, the verify listener has already
	 * filtered what can reach the bean.
	 */
	private void bindText(DataBindingContext context, Text text, String property) {
		IObservableValue observeText = WidgetProperties.text(SWT.Modify).observe(text);
		IObservableValue observeBean = BeanProperties.value(property).observe(bean);
		context.bindValue(observeText, observeBean, null, null);
	}

	/**
	 * Binds the check box selection to the named bean property in both directions with default
	 * update strategies.
	 */
	private void bindCheckButton(DataBindingContext context, Button btn, String property) {
		IObservableValue observeBtn = WidgetProperties.selection().observe(btn);
		IObservableValue observeBean = BeanProperties.value(property).observe(bean);
		context.bindValue(observeBtn, observeBean, null, null);
	}

	/**
	 * init the databindings
	 */
	protected DataBindingContext initDataBindings() {
		// A new context holds all of this editor's bindings. By default each binding first copies
		// the bean value into the widget.
		DataBindingContext bindingContext = new DataBindingContext();

		bindCheckButton(bindingContext, useVendorInformation, "useVendorInformation"); //$NON-NLS-1$
		bindCheckButton(bindingContext, useZalsaniaDefault, "useZalsaniaDefault"); //$NON-NLS-1$

		bindText(bindingContext, textVendorName, "vendorName"); //$NON-NLS-1$
		bindText(bindingContext, textComponentName, "componentName"); //$NON-NLS-1$
		bindText(bindingContext, textSoftwareVersion, "softwareVersion"); 	//$NON-NLS-1$
		bindText(bindingContext, textBuildTimestamp, "buildTimeStamp"); //$NON-NLS-1$
		bindText(bindingContext, txtServerPort, "serverPort"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxAllowedNodes, "maxAllowedNodes"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxSessions, "maxSessions"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxSessionLifetime, "maxSessionLifetime"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxSubscriptions, "maxSubscriptions"); //$NON-NLS-1$
		bindText(bindingContext, txtMinSamplingRate, "monitoredItemMinSamplingRate"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxQueue, "monitoredItemMaxQueueSize"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxItemsPerSubscription, "monitoredItemMaxItems"); //$NON-NLS-1$
		bindText(bindingContext, txtMinKeepAlive, "subscriptionMinKeepAlive"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxKeepAlive, "subscriptionMaxKeepAlive"); //$NON-NLS-1$
		bindText(bindingContext, txtMinLifetimeCounts, "subscriptionMinLifetimeCounts"); //$NON-NLS-1$
		bindText(bindingContext, txtMaxLifetimesCount, "subscriptionMaxLifetimeCounts"); //$NON-NLS-1$
		
		bindCheckButton(bindingContext, btnEnable, "enable"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnAllowAnonymous, "allowAnonymous"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnAllowUP, "allowUP"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnSupportAuthorization, "supportAuthorization"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnWriteService, "writeService"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnMonitoredItemServiceSet, "monitoredItemServiceSet"); //$NON-NLS-1$
		bindCheckButton(bindingContext, btnSubscriptionServiceSet, "subscriptionServiceSet"); //$NON-NLS-1$
		
		// The enabled state of the four top text fields follows one shared observable of the
		// bean's controlsEnabled property, so changing it in the bean enables or disables all four
		// together. No other widget's enabled state is bound.
		IObservableValue observeEnabledTextVendorNameObserveWidget = WidgetProperties.enabled()
				.observe(textVendorName);
		IObservableValue controlsEnabledBeanObserveValue = BeanProperties.value("controlsEnabled").observe(bean); //$NON-NLS-1$
		bindingContext.bindValue(observeEnabledTextVendorNameObserveWidget, controlsEnabledBeanObserveValue, null,
				null);
		IObservableValue observeEnabledTextComponentNameObserveWidget = WidgetProperties.enabled()
				.observe(textComponentName);
		bindingContext.bindValue(observeEnabledTextComponentNameObserveWidget, controlsEnabledBeanObserveValue, null,
				null);
		IObservableValue observeEnabledTextSoftwareVersionObserveWidget = WidgetProperties.enabled()
				.observe(textSoftwareVersion);
		bindingContext.bindValue(observeEnabledTextSoftwareVersionObserveWidget, controlsEnabledBeanObserveValue, null,
				null);
		IObservableValue observeEnabledTextBuildTimestampObserveWidget = WidgetProperties.enabled()
				.observe(textBuildTimestamp);
		bindingContext.bindValue(observeEnabledTextBuildTimestampObserveWidget, controlsEnabledBeanObserveValue, null,
				null);

		return bindingContext;
	}

}
