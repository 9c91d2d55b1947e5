/*
 * Shows the MQTT component information of one device model in an Eclipse form editor, with two
 * check boxes and four text fields bound to a view-model bean built around the core component
 * info. init must run first: it makes the bean from the editor input and closes the editor when
 * the core model fires its "disposed" property. createPartControl then builds the widgets, sets
 * each error decoration from the bean's current error, binds widgets to bean properties and
 * listens for later error changes. The editor has no save path; isDirty is always false. dispose
 * undoes the listener, the bindings and the bean in that order.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo;

import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.viewModel.MQTTComponentInfoEditorBean;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditor;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class MQTTComponentInfoEditor extends NetProxyEditor {

	public static final String ID = "com.zalsania.netproxy.ui.editors.MQTTComponentInfoEditor";

	/**
	 * View model wrapping the input's component info; created in init and read by every widget
	 * binding and error listener, so it must exist before createPartControl.
	 */
	private MQTTComponentInfoEditorBean bean;
	/**
	 * Holds the bindings made by initDataBindings; null until createPartControl has run, which is
	 * why dispose checks it.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Kept as a field so dispose can remove the exact instance that init added to the core model.
	 */
	private PropertyChangeListener disposeListener;

	private ScrolledForm mainForm;

	private Color labelColor;
	private Color backgroundColor;
	private Font normalFont;

	/**
	 * Only set when DPI rescaling produced a new image; this editor owns that copy and disposes
	 * it, never the shared original.
	 */
	private Image headImageRescale;

	private Button btnUseVendorInformation;
	private Button btnUseDefault;

	private Text txtVendorName;
	private Text txtComponentName;
	private Text txtSoftwareVersion;
	private Text txtBuildTimestamp;

	/**
	 * Error icons beside the four text fields, shown or hidden by updateDecoration from the bean's
	 * matching error property.
	 */
	private ControlDecoration decorationtxtVendorName;
	private ControlDecoration decorationtxtComponentName;
	private ControlDecoration decorationtxtSoftwareVersion;
	private ControlDecoration decorationBuildTimestamp;

	/**
	 * Save is not supported.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * Save as is not supported.
	 */
	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// The cast assumes the workbench opens this editor only with an
		// MQTTComponentInfoEditorInput; any other input type throws ClassCastException here.
		MQTTComponentInfoEditorInput EditorInput = (MQTTComponentInfoEditorInput) input;

		setPartName(EditorInput.getName());
		setTitleToolTip(EditorInput.getToolTipText());

		bean = new MQTTComponentInfoEditorBean(EditorInput.getComponentInfo());

		// The event's value is ignored, so any change reported for "disposed" closes this editor.
		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
		EditorInput.getComponentInfo().addPropertyChangeListener("disposed",
				this.disposeListener);
	}

	/**
	 * Always false, so the workbench never marks this editor dirty or asks to save it.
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
	 * Create contents of the editor part.
	 *
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {

		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				"icons/navigator/vendorInformation_24x24.gif");

		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// rescaleImage gives back the same instance when no rescaling is needed; the identity
		// check tells a new image this editor must dispose from the shared one it must not.
		if(headImageRescale == headImage) {
			// No need for rescaled version
			headImageRescale = null;
		}
		labelColor = ZalsaniaColorManager.getInstance().getLabelColor();
		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		normalFont = ZalsaniaFontManager.getNormalFont();
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		mainForm = this.formToolkit.createScrolledForm(parent);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);

		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		mainForm.setText(MQTTComponentInfoEditorMessages.EDITOR_TOOL_TIP);
		this.formToolkit.paintBordersFor(mainForm);

		/** Handle the needed tool bar options */
		mainForm.getToolBarManager()
				.add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.mqttComponentInfoEditorHelp"));
		// Forces the toolbar to rebuild so the help action just added shows at once.
		mainForm.getToolBarManager().update(true);

		/** Control decoration's Image */
		Image errorImage = SWTResourceManager.getImage(VendorInformationEditor.class,
				"/org/eclipse/jface/fieldassist/images/error_ovr.gif");

		/**
		 * ==================================================================
		 * Component Information Section
		 * ==================================================================
		 **/
		CustomSection componentInfoSection = new CustomSection(mainForm.getBody(), Section.TITLE_BAR | Section.TWISTIE);
		formToolkit.adapt(componentInfoSection);
		componentInfoSection.setLayout(new GridLayout(1, false));
		componentInfoSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		formToolkit.paintBordersFor(componentInfoSection);
		componentInfoSection.setText(MQTTComponentInfoEditorMessages.SECTION_COMPONENT);
		componentInfoSection.setExpanded(true);

		Composite componentInfoSctnBody = this.formToolkit.createComposite(componentInfoSection, SWT.NONE);
		componentInfoSctnBody.setFont(normalFont);
		this.formToolkit.paintBordersFor(componentInfoSctnBody);
		componentInfoSection.setClient(componentInfoSctnBody);

		// Two columns: the first row holds the vendor-information check box composite and the
		// default check box, each later row a label and its text field.
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.horizontalSpacing = 7;
		componentInfoSctnBody.setLayout(gl_composite);

		// Use Vendor Information
		Composite btnUseVendorInformationComposite = this.formToolkit.createComposite(componentInfoSctnBody,
				SWT.NONE);
		btnUseVendorInformationComposite.setLayout(new GridLayout(1, false));
		btnUseVendorInformationComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		btnUseVendorInformationComposite.setFont(normalFont);
		btnUseVendorInformation = this.formToolkit.createButton(btnUseVendorInformationComposite, "", SWT.CHECK);
		this.formToolkit.adapt(btnUseVendorInformation, true, true);
		btnUseVendorInformation.setText(MQTTComponentInfoEditorMessages.BTN_USE_VENDOR_INFORMATION);
		btnUseVendorInformation.setFont(normalFont);
		btnUseVendorInformation.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));

		// Use Default
		btnUseDefault = this.formToolkit.createButton(componentInfoSctnBody, "", SWT.CHECK);
		this.formToolkit.adapt(btnUseDefault, true, true);
		btnUseDefault.setText(MQTTComponentInfoEditorMessages.BTN_DEFAULT);
		btnUseDefault.setFont(normalFont);

		// Vendor Name
		Label lblVendorName = this.formToolkit.createLabel(componentInfoSctnBody,
				MQTTComponentInfoEditorMessages.VENDOR_NAME, SWT.NONE);
		lblVendorName.setFont(normalFont);
		lblVendorName.setForeground(labelColor);
		lblVendorName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		txtVendorName = this.formToolkit.createText(componentInfoSctnBody, "", SWT.BORDER);
		txtVendorName.setFont(normalFont);
		GridData gd_txtVendorName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// With SWT.FILL and horizontal grab the field still stretches to the column width, while
		// the hint of 1 keeps long text from widening the column past the form.
		gd_txtVendorName.widthHint = 1;
		txtVendorName.setLayoutData(gd_txtVendorName);
		// Drawn on the section body at the field's top-left corner so the icon is not clipped by
		// the text widget.
		decorationtxtVendorName = new ControlDecoration(txtVendorName, SWT.LEFT | SWT.TOP, componentInfoSctnBody);
		decorationtxtVendorName.setImage(errorImage);
		// Shows the bean's error as it stands now; listeners added later in initErrorBinding only
		// react to changes.
		updateDecoration(bean.getVendorNameError(), decorationtxtVendorName);
		// Stores the decoration on the widget under this key so code holding only the Text can get
		// it back with getData.
		txtVendorName.setData("CONTROL_DECORATION", decorationtxtVendorName);

		// Component Name
		Label lblComponentName = this.formToolkit.createLabel(componentInfoSctnBody,
				MQTTComponentInfoEditorMessages.COMPONENT_NAME, SWT.NONE);
		lblComponentName.setFont(normalFont);
		lblComponentName.setForeground(labelColor);
		lblComponentName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		txtComponentName = this.formToolkit.createText(componentInfoSctnBody, "", SWT.BORDER);
		txtComponentName.setFont(normalFont);
		GridData gd_txtComponentName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtComponentName.widthHint = 1;
		txtComponentName.setLayoutData(gd_txtComponentName);
		decorationtxtComponentName = new ControlDecoration(txtComponentName, SWT.LEFT | SWT.TOP,
				componentInfoSctnBody);
		decorationtxtComponentName.setImage(errorImage);
		updateDecoration(bean.getComponentNameError(), decorationtxtComponentName);
		txtComponentName.setData("CONTROL_DECORATION", decorationtxtComponentName);

		// Software Version
		Label lblSoftwareVersion = this.formToolkit.createLabel(componentInfoSctnBody,
				MQTTComponentInfoEditorMessages.SOFTWARE_VERSION, SWT.NONE);
		lblSoftwareVersion.setFont(normalFont);
		lblSoftwareVersion.setForeground(labelColor);
		lblSoftwareVersion.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		txtSoftwareVersion = this.formToolkit.createText(componentInfoSctnBody, "", SWT.BORDER);
		txtSoftwareVersion.setFont(normalFont);
		GridData gd_SoftwareVersion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_SoftwareVersion.widthHint = 1;
		txtSoftwareVersion.setLayoutData(gd_SoftwareVersion);
		decorationtxtSoftwareVersion = new ControlDecoration(txtSoftwareVersion, SWT.LEFT | SWT.TOP,
				componentInfoSctnBody);
		decorationtxtSoftwareVersion.setImage(errorImage);
		updateDecoration(bean.getSoftwareVersionError(), decorationtxtSoftwareVersion);
		txtSoftwareVersion.setData("CONTROL_DECORATION", decorationtxtSoftwareVersion);

		// Build Timestamp
		Label lblBuildTimestamp = this.formToolkit.createLabel(componentInfoSctnBody,
				MQTTComponentInfoEditorMessages.BUILD_TIMESTAMP, SWT.NONE);
		lblBuildTimestamp.setFont(normalFont);
		lblBuildTimestamp.setForeground(labelColor);
		lblBuildTimestamp.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		txtBuildTimestamp = this.formToolkit.createText(componentInfoSctnBody, "", SWT.BORDER);
		txtBuildTimestamp.setFont(normalFont);
		GridData gd_BuildTimestamp = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_BuildTimestamp.widthHint = 1;
		txtBuildTimestamp.setLayoutData(gd_BuildTimestamp);
		decorationBuildTimestamp = new ControlDecoration(txtBuildTimestamp, SWT.LEFT | SWT.TOP,
				componentInfoSctnBody);
		decorationBuildTimestamp.setImage(errorImage);
		updateDecoration(bean.getBuildTimestampError(), decorationBuildTimestamp);
		txtBuildTimestamp.setData("CONTROL_DECORATION", decorationBuildTimestamp);

		// Bindings need all widget fields built above, so this must follow widget creation; error
		// listeners are added after the initial decoration state is set.
		m_bindingContext = initDataBindings();
		initErrorBinding();

		// Installs undo and redo handlers on this editor's action bars using the shared undo
		// context from UndoRedoUtils.
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(this.getSite(), UndoRedoUtils.getUndoContext(),
				true);
		historyActionGroup.fillActionBars(((IEditorSite) this.getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		btnUseVendorInformation.setFocus();
	}

	@Override
	public void dispose() {
		// The original head image is never disposed here because it comes from the plugin image
		// cache.
		if(headImageRescale != null) {
			headImageRescale.dispose();
		}
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		if(m_bindingContext != null) {
			// The bindings are copied first because disposing the context disposes and drops them,
			// while their widget and bean observables stay alive and must be disposed one by one.
			Object[] bindings = m_bindingContext.getBindings().toArray();
			m_bindingContext.dispose();
			for(Object binding : bindings) {
				((Binding) binding).getTarget().dispose();
				((Binding) binding).getModel().dispose();
			}
		}
		// The bean goes last, once no binding or observable still watches it.
		bean.dispose();

		super.dispose();
	}

	/**
	 * Connects each of the bean's four error properties to its field's decoration so later
	 * validation changes show up without a redraw call.
	 */
	private void initErrorBinding() {
		this.bindDecorator("vendorNameError",
				(result) -> updateDecoration(result, decorationtxtVendorName));
		this.bindDecorator("componentNameError",
				(result) -> updateDecoration(result, decorationtxtComponentName));
		this.bindDecorator("softwareVersionError",
				(result) -> updateDecoration(result, decorationtxtSoftwareVersion));
		this.bindDecorator("buildTimestampError",
				(result) -> updateDecoration(result, decorationBuildTimestamp));
	}

	/**
	 * The event's new value is cast to ValidationResult; a null value reaches updateDecoration and
	 * hides the icon.
	 */
	private void bindDecorator(String errorProperty, Consumer<ValidationResult> consumer) {
		bean.addPropertyChangeListener(errorProperty, evt -> {
			ValidationResult result = (ValidationResult) evt.getNewValue();
			consumer.accept(result);
		});
	}

	/**
	 * Shows the icon with the message from ValidationMessages when the result is non-null and not
	 * ok; null or ok hides it. For example, a result that is not ok for the vendor name sets the
	 * text from its error and shows the icon, and a later ok result hides it again.
	 */
	private void updateDecoration(ValidationResult result, ControlDecoration decoration) {
		if(result != null && !result.isOk()) {
			decoration.setDescriptionText(ValidationMessages.getErrorString(result.getError()));
			decoration.show();
		} else {
			decoration.hide();
		}
	}

	/**
	 * Every binding passes null strategies, so each uses the default two-way update between widget
	 * and bean. Check box selections map to useVendorInformation and useDefault. The enabled state
	 * of each text field follows its bean "Enable" property, and the text values map to the four
	 * string properties.
	 */
	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSelectionBtnUseVendorInformationObserveWidget = WidgetProperties
				.selection()
				.observe(btnUseVendorInformation);
		IObservableValue useVendorInformationBeanObservableValue = BeanProperties.value("useVendorInformation")
				.observe(bean);
		bindingContext.bindValue(observeSelectionBtnUseVendorInformationObserveWidget,
				useVendorInformationBeanObservableValue, null, null);
		IObservableValue observeSelectionBtnUseDefaultObserveWidget = WidgetProperties.selection()
				.observe(btnUseDefault);
		IObservableValue useDefaultBeanObserveValue = BeanProperties.value("useDefault")
				.observe(bean);
		bindingContext.bindValue(observeSelectionBtnUseDefaultObserveWidget,
				useDefaultBeanObserveValue, null, null);
		// The enabled state, not the text, is observed here, so the bean decides when a field can
		// be typed in.
		IObservableValue observeEditableTxtVendorNameObserveWidget = WidgetProperties.enabled()
				.observe(txtVendorName);
		IObservableValue vendorNameEnableBeanObserveValue = BeanProperties.value("vendorNameEnable")
				.observe(bean);
		bindingContext.bindValue(observeEditableTxtVendorNameObserveWidget, vendorNameEnableBeanObserveValue, null,
				null);
		IObservableValue observeEditableTxtComponentNameObserveWidget = WidgetProperties.enabled()
				.observe(txtComponentName);
		IObservableValue componentNameEnableBeanObserveValue = BeanProperties.value("componentNameEnable")
				.observe(bean);
		bindingContext.bindValue(observeEditableTxtComponentNameObserveWidget, componentNameEnableBeanObserveValue,
				null,
				null);
		IObservableValue observeEditableTxtSoftwareVersionObserveWidget = WidgetProperties.enabled()
				.observe(txtSoftwareVersion);
		IObservableValue softwareVersionEnableBeanObserveValue = BeanProperties.value("softwareVersionEnable")
				.observe(bean);
		bindingContext.bindValue(observeEditableTxtSoftwareVersionObserveWidget, softwareVersionEnableBeanObserveValue,
				null, null);
		IObservableValue observeEditableTxtBuildTimestampObserveWidget = WidgetProperties.enabled()
				.observe(txtBuildTimestamp);
		IObservableValue buildTimestampEnableBeanObserveValue = BeanProperties.value("buildTimestampEnable")
				.observe(bean);
		bindingContext.bindValue(observeEditableTxtBuildTimestampObserveWidget,
				buildTimestampEnableBeanObserveValue, null,
				null);
		// Observing SWT.Modify pushes every keystroke to the bean at once rather than on focus
		// loss.
		IObservableValue observeTextTxtVendorNameObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtVendorName);
		IObservableValue vendorNameBeanObserveValue = BeanProperties.value("vendorName").observe(bean);
		bindingContext.bindValue(observeTextTxtVendorNameObserveWidget, vendorNameBeanObserveValue, null, null);
		IObservableValue observeTextTxtComponentNameObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtComponentName);
		IObservableValue componentNameBeanObserveValue = BeanProperties.value("componentName").observe(bean);
		bindingContext.bindValue(observeTextTxtComponentNameObserveWidget, componentNameBeanObserveValue, null, null);
		IObservableValue observeTextTxtSoftwareVersionObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtSoftwareVersion);
		IObservableValue softwareVersionBeanObserveValue = BeanProperties.value("softwareVersion").observe(bean);
		bindingContext.bindValue(observeTextTxtSoftwareVersionObserveWidget, softwareVersionBeanObserveValue, null,
				null);
		IObservableValue observeTextTxtBuildTimestampObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtBuildTimestamp);
		IObservableValue buildTimestampBeanObserveValue = BeanProperties.value("buildTimestamp").observe(bean);
		bindingContext.bindValue(observeTextTxtBuildTimestampObserveWidget, buildTimestampBeanObserveValue, null,
				null);
		return bindingContext;
	}
}
