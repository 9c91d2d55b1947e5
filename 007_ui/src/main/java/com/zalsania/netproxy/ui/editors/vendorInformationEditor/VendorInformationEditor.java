/*
 * Editor for a vendor's name, address, phone and URL, backed by a VendorInformationBean built from
 * the editor input. init must run first: it creates the bean, listens for the bean's error
 * properties and closes the editor when the core model fires "disposed". createPartControl then
 * builds four label/text rows, binds each text two-way to its bean property, and sets each field's
 * error decoration from the bean's current error values. The save methods do nothing and isDirty
 * is always false, so the workbench never treats this editor as having unsaved changes. dispose
 * releases the scaled header image, listener, bindings and bean.
 */
package com.zalsania.netproxy.ui.editors.vendorInformationEditor;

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
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.viewmodel.VendorInformationBean;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class VendorInformationEditor extends NetProxyEditor 
{
	public static final String ID = "com.zalsania.netproxy.ui.editors.vendorInformationEditor";

	/**
	 * Scaled version of the header image for displaying on high DPI.
	 */
	private Image headImageRescale;

	/**
	 * Assigned only in initDataBindings during createPartControl; it stays null if the controls
	 * were never created, which dispose checks for.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Created in init from the input's vendor information; every text field binds to it, and its
	 * "...Error" properties drive the decorations.
	 */
	private VendorInformationBean bean;

	/**
	 * Kept in a field so dispose can remove the same listener instance from the core model.
	 */
	private PropertyChangeListener disposeListener;
	private Text txtVendorName;
	private Text txtVendorAddress;
	private Text txtVendorPhone;
	private Text txtVendorUrl;
	/**
	 * Each decoration is created hidden next to its text field and is shown or hidden by
	 * decoration() as its bean error property changes.
	 */
	private ControlDecoration decorationVendorName;
	private ControlDecoration decorationVendorAddress;
	private ControlDecoration decorationVendorPhone;
	private ControlDecoration decorationVendorUrl;

	/**
	 * createPartControl tests this for null before registering context help.
	 */
	@Inject private IWorkbenchHelpSystem help;
	
	/**
	 * Nothing is written here: typed text goes into the bean through the data bindings on every
	 * Modify event.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Site and input are stored before anything else reads them, such as the part name set
		// just below.
		setSite(site);
		setInput(input);

		// The input must be a VendorInformationEditorInput; any other input type fails this cast
		// with a ClassCastException.
		VendorInformationEditorInput vendorInformationinput = (VendorInformationEditorInput) input;
		setPartName(vendorInformationinput.getName());
		setTitleToolTip(vendorInformationinput.getToolTipText());
		bean = new VendorInformationBean(vendorInformationinput.getVendorInformation());

		// Routes each of the four "...Error" property changes to the decoration of its field;
		// every other property change is ignored.
		bean.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				switch (evt.getPropertyName()) {
				case "vendorNameError":
					decoration(decorationVendorName, (ValidationResult)evt.getNewValue());
					break;
				case "vendorAddressError":
					decoration(decorationVendorAddress,  (ValidationResult)evt.getNewValue());		
					break;
				case "vendorPhoneError":
					decoration(decorationVendorPhone,  (ValidationResult)evt.getNewValue());		
					break;
				case "vendorUrlError":
					decoration(decorationVendorUrl, (ValidationResult)evt.getNewValue());	
					break;
				default:
					break;
				}
			}
		});
		// When the core vendor information fires "disposed", this editor closes through
		// EditorHelper.
		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
		((VendorInformationEditorInput) input).getVendorInformation().addPropertyChangeListener("disposed", disposeListener);
	}

	/**
	 * Always false, so the editor never asks to save on close.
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
	 * Create the part control.
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	public void createPartControl(Composite parent) {
		final Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/vendorInformation_24x24.gif");
        // Rescaling for high DPI may return the same Image instance when no scaling applies.
        headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
        
        if (headImageRescale == headImage) 
        {
        	// Cleared when no copy was made, so dispose only releases an image this editor created
        	// itself.
        	headImageRescale = null;
        }
        
		// One error icon is shared by all four decorations.
		final Image errorImage = SWTResourceManager.getImage(VendorInformationEditor.class, "/org/eclipse/jface/fieldassist/images/error_ovr.gif");

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		Color textColor = ZalsaniaColorManager.getInstance().getLabelColor();
		// The dark background and the parent grid layout come from the shared colour and editor
		// managers.
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		
		// Context help is registered only when the help system was injected.
		if (help != null) {
			help.setHelp(parent, "com.zalsania.netproxy.ui.vendorInformationHelp");
		}
		
		Font normalFont = ZalsaniaFontManager.getNormalFont();
		
		// Main form with header image
		Form mainForm = formToolkit.createForm(parent);
		// Falls back to the unscaled image when no rescaled copy exists.
		mainForm.setImage(headImageRescale != null ? headImageRescale : headImage);
		mainForm.setText(getPartName());
		mainForm.setBackground(backgroundColor);
		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);
		
		// Help section
		mainForm.getToolBarManager().add(
			HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.vendorInformationHelp"));
		
		// Refreshes the form toolbar so the help action added above becomes visible.
		mainForm.getToolBarManager().update(true);

		// Create editor section
		CustomSection sctnVendorInformation = new CustomSection(mainForm.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		
		// The section fills the width but keeps its natural height.
		sctnVendorInformation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		sctnVendorInformation.setText(VendorInformationMessages.PRODUCT_VENDOR);
		sctnVendorInformation.setExpanded(true);
		formToolkit.adapt(sctnVendorInformation);
		formToolkit.paintBordersFor(sctnVendorInformation);
		
		Composite compositeSctnBody = formToolkit.createComposite(sctnVendorInformation, SWT.NONE);
		compositeSctnBody.setFont(normalFont);
		formToolkit.paintBordersFor(compositeSctnBody);
		// This composite becomes the section's client, so it is shown and hidden with the section.
		sctnVendorInformation.setClient(compositeSctnBody);
		// Two columns, label then text: each field adds exactly one label and one text, keeping
		// them paired per row.
		GridLayout compositeLayout = new GridLayout(2, false);
		compositeLayout.horizontalSpacing = 7;
		compositeLayout.marginBottom = 5;
		compositeLayout.marginTop = 5;
		compositeSctnBody.setLayout(compositeLayout);

		// Vendor name
		Label lblVendorName = formToolkit.createLabel(compositeSctnBody, VendorInformationMessages.VENDOR_NAME, SWT.NONE);
		lblVendorName.setFont(normalFont);
		lblVendorName.setForeground(textColor);
		// Each label gets its own GridData from a separate call, since SWT layout data must not be
		// shared between controls.
		GridData labelsGridData = EditorManager.getInstance().getLabelsGridData();
		lblVendorName.setLayoutData(labelsGridData);
				
		txtVendorName = formToolkit.createText(compositeSctnBody, "", SWT.BORDER);
		txtVendorName.setFont(normalFont);
		GridData vendorNameGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		vendorNameGridData.widthHint = 1; // To enable horizontal grab (stretching) to work
		txtVendorName.setLayoutData(vendorNameGridData);
		// The decoration sits at the top-left of the text field and is drawn in the section body
		// composite.
		decorationVendorName = new ControlDecoration(txtVendorName, SWT.LEFT | SWT.TOP, compositeSctnBody);
		decorationVendorName.setImage(errorImage);
		decorationVendorName.hide();
		// Stores the decoration on the widget under "CONTROL_DECORATION", so it can be found from
		// the Text alone.
		txtVendorName.setData("CONTROL_DECORATION", decorationVendorName);
		

		// Vendor Address
		Label lblVendorAddress = formToolkit.createLabel(compositeSctnBody, VendorInformationMessages.VENDOR_ADDRESS, SWT.NONE);
		lblVendorAddress.setFont(normalFont);
		lblVendorAddress.setForeground(textColor);
		GridData labelsGridData2 = EditorManager.getInstance().getLabelsGridData();
		lblVendorAddress.setLayoutData(labelsGridData2);
		
		txtVendorAddress = formToolkit.createText(compositeSctnBody, "", SWT.BORDER);
		txtVendorAddress.setFont(normalFont);
		GridData vendorAddressGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		vendorAddressGridData.widthHint = 1; // To enable horizontal grab (stretching) to work
		txtVendorAddress.setLayoutData(vendorAddressGridData);
		decorationVendorAddress = new ControlDecoration(txtVendorAddress, SWT.LEFT | SWT.TOP, compositeSctnBody);
		decorationVendorAddress.setImage(errorImage);
		decorationVendorAddress.hide();
		txtVendorAddress.setData("CONTROL_DECORATION", decorationVendorAddress);

		// Vendor Phone
		Label lblVendorPhone = formToolkit.createLabel(compositeSctnBody, VendorInformationMessages.VENDOR_PHONE, SWT.NONE);
		lblVendorPhone.setFont(normalFont);
		lblVendorPhone.setForeground(textColor);
		GridData labelsGridData3 = EditorManager.getInstance().getLabelsGridData();
		lblVendorPhone.setLayoutData(labelsGridData3);
		
		txtVendorPhone = formToolkit.createText(compositeSctnBody, "", SWT.BORDER);
		txtVendorPhone.setFont(normalFont);
		GridData vendorPhoneGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		vendorPhoneGridData.widthHint = 1; // To enable horizontal grab (stretching) to work
		txtVendorPhone.setLayoutData(vendorPhoneGridData);
		decorationVendorPhone = new ControlDecoration(txtVendorPhone, SWT.LEFT | SWT.TOP, compositeSctnBody);
		decorationVendorPhone.setImage(errorImage);
		decorationVendorPhone.hide();
		txtVendorPhone.setData("CONTROL_DECORATION", decorationVendorPhone);
		
		// Vendor URL
		Label lblVendorUrl = formToolkit.createLabel(compositeSctnBody, VendorInformationMessages.VENDOR_URL, SWT.NONE);
		lblVendorUrl.setFont(normalFont);
		lblVendorUrl.setForeground(textColor);
		GridData labelsGridData4 = EditorManager.getInstance().getLabelsGridData();
		lblVendorUrl.setLayoutData(labelsGridData4);
		
		txtVendorUrl = formToolkit.createText(compositeSctnBody, "", SWT.BORDER);
		txtVendorUrl.setFont(normalFont);
		GridData vendorUrlGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		vendorUrlGridData.widthHint = 1; // To enable horizontal grab (stretching) to work
		txtVendorUrl.setLayoutData(vendorUrlGridData);
		decorationVendorUrl = new ControlDecoration(txtVendorUrl, SWT.LEFT | SWT.TOP, compositeSctnBody);
		decorationVendorUrl.setImage(errorImage);
		decorationVendorUrl.hide();
		txtVendorUrl.setData("CONTROL_DECORATION", decorationVendorUrl);
		
		// Bindings come first so the fields show the bean's values; initDecoration then sets the
		// starting error state, since the listener from init only reacts to later changes.
		initDataBindings();
		initDecoration();

		// Connects undo and redo in this editor's action bars to the shared undo context from
		// UndoRedoUtils.
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(),true);
		historyActionGroup.fillActionBars(((IEditorSite)getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		// txtVendorName stays null until createPartControl has built the widgets.
		if (txtVendorName != null) {
			txtVendorName.setFocus();
		}
	}

	@Override
	public void dispose() {
		// Only a rescaled copy is released here; the plugin image it came from is not disposed.
		if (headImageRescale != null)
		{
			headImageRescale.dispose();
		}
		// Removes the "disposed" listener added in init, using the bean's core model and the same
		// property name.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		
		// Null when createPartControl never ran.
		if (m_bindingContext != null)
		{
			m_bindingContext.dispose();
		}
		// The bean is disposed after the bindings that observe it.
		bean.dispose();
		super.dispose();
	}

	private void initDecoration() {
		// Applies each field's current error value from the bean to its decoration.
		decoration(decorationVendorName, bean.getVendorNameError());
		decoration(decorationVendorAddress, bean.getVendorAddressError());
		decoration(decorationVendorPhone, bean.getVendorPhoneError());
		decoration(decorationVendorUrl, bean.getVendorUrlError());
	}

	/*
	 * Set the control decoration with the validation message
	 */
	private void decoration(ControlDecoration decorator, ValidationResult validationResult) {
		// On an error, the icon is shown and its hover text is set from ValidationMessages for
		// that error; otherwise the icon is hidden.
		if (validationResult.hasError()) {
			decorator.show();
			decorator.setDescriptionText(ValidationMessages.getErrorString(validationResult.getError()));
		} else {
			decorator.hide();
		}
	}

	/**
	 * Assigns and returns m_bindingContext. Each text is observed on SWT.Modify, so every
	 * keystroke updates the bean, and bean changes update the text. The bean properties are
	 * vendorName, vendorAddress, vendorPhone and vendorUrl. Both update strategies are null, so
	 * the default strategies apply in both directions.
	 */
	private DataBindingContext initDataBindings() {
		m_bindingContext = new DataBindingContext();

		IObservableValue observeTextTxtVendorNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorName);
		IObservableValue vendorNameTheBeanObserveValue = BeanProperties.value("vendorName")
				.observe(bean);
		m_bindingContext.bindValue(observeTextTxtVendorNameObserveWidget, vendorNameTheBeanObserveValue, null, null);

		IObservableValue observeTextTxtVendorAddressObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtVendorAddress);
		IObservableValue vendorAddressTheBeanObserveValue = BeanProperties
				.value("vendorAddress").observe(bean);
		m_bindingContext.bindValue(observeTextTxtVendorAddressObserveWidget, vendorAddressTheBeanObserveValue, null,
				null);

		IObservableValue observeTextTxtVendorPhoneObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtVendorPhone);
		IObservableValue vendorPhoneTheBeanObserveValue = BeanProperties.value("vendorPhone")
				.observe(bean);
		m_bindingContext.bindValue(observeTextTxtVendorPhoneObserveWidget, vendorPhoneTheBeanObserveValue, null, null);

		IObservableValue observeTextTxtVendorUrlObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorUrl);
		IObservableValue vendorURLTheBeanObserveValue = BeanProperties.value("vendorUrl")
				.observe(bean);
		m_bindingContext.bindValue(observeTextTxtVendorUrlObserveWidget, vendorURLTheBeanObserveValue, null, null);

		return m_bindingContext;
	}

}
