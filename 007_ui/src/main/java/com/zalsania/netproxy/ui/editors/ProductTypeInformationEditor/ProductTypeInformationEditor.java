/*
 * An editor part that shows the identity and version fields of one product type as two sections of
 * labelled input fields, each kept in step with a view-model bean through JFace data binding. init
 * wraps the input's product type information in that bean, maps the bean's per-field error
 * properties onto control decorations, and closes the editor when the core model fires "disposed".
 * createPartControl then builds the widgets, binds each one to its bean property, shows the
 * current error state and installs undo/redo actions. The product type field is a read-only combo
 * of predefined types for EtherNet/IP devices and a free text field for any other protocol.
 * dispose releases the binding context, the listener, the bean and any rescaled header image in
 * reverse order of creation.
 */
package com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor;

import com.zalsania.netproxy.core.products.EthernetIpProductType;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.viewModel.ProductTypeInformationBean;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProductTypeInformationEditor extends NetProxyEditor {

	/**
	 * Public identifier of this editor, spelled the same as the class's fully qualified name.
	 */
	public static String ID = "com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor";
	/**
	 * Classpath resource for the error overlay icon. It is resolved through SWTResourceManager
	 * against this class, and every decoration in the editor reuses it.
	 */
	private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif";
	/**
	 * Created in initDataBindings and disposed in dispose. It stays null until createPartControl
	 * has run, which is why dispose checks it first.
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * View-model built in init from the input's product type information. It supplies the bound
	 * field values and one ValidationResult error property per field.
	 */
	private ProductTypeInformationBean bean;
	/**
	 * Kept in a field so dispose can remove exactly the listener instance that init registered for
	 * "disposed".
	 */
	private PropertyChangeListener disposeListener;
	/**
	 * Fetched once in init and applied to every label, text field and composite that
	 * createPartControl builds.
	 */
	private Font normalFont;
	/**
	 * DPI-rescaled header image. It is non-null only when rescaling produced a new image that this
	 * editor owns and must dispose. When the plugin image was returned unchanged it is reset to
	 * null so the shared image is never disposed here.
	 */
	private Image headImageRescale;
	
	private Form frmProductTypeInfo;
	private Text txtProductName;
	private Text txtProductId;
	private Text txtProductType;
	/**
	 * Used instead of txtProductType for EtherNet/IP devices. Only one of the two is ever created,
	 * so the other stays null, and any code touching the product type widget must check the same
	 * protocol condition.
	 */
	private ComboViewer comboProductType;
	private Text txtOrderId;
	private Text txtProfileId;
	private Text txtProfileType;
	private Text txtHardwareName;
	private Text txtSoftwareName;
	private Text txtBootloaderName;
	private Text txtProductRevision;
	private Text txtHardwareVersion;
	private Text txtSoftwareVersion;
	private Text txtBootloaderVersion;
	/**
	 * Each decoration belongs to one input control. It starts hidden, and decoration() shows or
	 * hides it with a message whenever the matching bean error property changes.
	 */
	private ControlDecoration decorationProductName;
	private ControlDecoration decorationProductId;
	private ControlDecoration decorationProductType;
	private ControlDecoration decorationOrderId;
	private ControlDecoration decorationProfileId;
	private ControlDecoration decorationProfileType;
	private ControlDecoration decorationHardwareName;
	private ControlDecoration decorationSoftwareName;
	private ControlDecoration decorationBootloaderName;
	private ControlDecoration decorationProductRevision;
	private ControlDecoration decorationHardwareVersion;
	private ControlDecoration decorationSoftwareVersion;
	private ControlDecoration decorationBootloaderVersion;
	/**
	 * Client area of the first section. It holds the name, id, type, order and profile fields in a
	 * two-column grid.
	 */
	private Composite productInfoComposite;
	
	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		
		this.setSite(site);
		this.setInput(input);
		
		normalFont = ZalsaniaFontManager.getNormalFont();
		// The cast assumes the workbench opens this editor only with a
		// ProductTypeInformationEditorInput. Any other input type fails here with a
		// ClassCastException before anything is built.
		ProductTypeInformationEditorInput productTypeInformationInput = (ProductTypeInformationEditorInput) input;
		this.setPartName(productTypeInformationInput.getName());
		this.setTitleToolTip(productTypeInformationInput.getToolTipText());
		
		// The bean wraps the core model and is the only object the widgets bind to. Both the error
		// listener below and initDataBindings depend on it, so it must exist before
		// createPartControl runs.
		bean = new ProductTypeInformationBean(productTypeInformationInput.getProductTypeInformation());
		
		// Routes each "<field>Error" property change to the decoration of that field and casts the
		// new value to ValidationResult. For example, an "orderIdError" event whose result has an
		// error shows decorationOrderId with its message. Any other property name, such as a plain
		// value change, falls through to default and is ignored.
		bean.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				
				String propertyName = evt.getPropertyName();
				
				switch (propertyName) {
				case "productNameError":
					decoration(decorationProductName, (ValidationResult) evt.getNewValue());
					break;
				case "productIdError":
					decoration(decorationProductId, (ValidationResult) evt.getNewValue());
					break;
				case "productTypeError":
					decoration(decorationProductType, (ValidationResult) evt.getNewValue());
					break;
				case "orderIdError":
					decoration(decorationOrderId, (ValidationResult) evt.getNewValue());
					break;
				case "profileIdError":
					decoration(decorationProfileId, (ValidationResult) evt.getNewValue());
					break;
				case "profileTypeError":
					decoration(decorationProfileType, (ValidationResult) evt.getNewValue());
					break;
				case "hardwareNameError":
					decoration(decorationHardwareName, (ValidationResult) evt.getNewValue());
					break;
				case "hardwareVersionError":
					decoration(decorationHardwareVersion, (ValidationResult) evt.getNewValue());
					break;
				case "productRevisionError":
					decoration(decorationProductRevision, (ValidationResult) evt.getNewValue());
					break;
				case "softwareNameError":
					decoration(decorationSoftwareName, (ValidationResult) evt.getNewValue());
					break;
				case "softwareVersionError":
					decoration(decorationSoftwareVersion, (ValidationResult) evt.getNewValue());
					break;
				case "bootloaderNameError":
					decoration(decorationBootloaderName, (ValidationResult) evt.getNewValue());
					break;
				case "bootloaderVersionError":
					decoration(decorationBootloaderVersion, (ValidationResult) evt.getNewValue());
					break;
				default:
					break;
				}
			}
		});
		// When the underlying product type information is disposed, the editor closes itself
		// instead of continuing to show a model that no longer exists.
		disposeListener = evt -> {
			EditorHelper.closeEditorInUI(this, false);
		};
		// The listener is registered only for the "disposed" property, so ordinary edits to the
		// model never reach it.
		productTypeInformationInput.getProductTypeInformation().addPropertyChangeListener("disposed", disposeListener);
	}

	@Override
	public boolean isDirty() {

		// Always reporting false means the workbench never marks this editor as having unsaved
		// changes. Edits go straight into the bean through the bindings rather than being held for
		// a save.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		
		// Save As is never offered for this editor.
		return false;
	}
	
	/**
	 * Builds a form header, a scrolled body and two sections of label/field rows. It then binds
	 * the fields, applies the initial error state and hooks undo/redo. It needs the bean and font
	 * prepared by init.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		Color textColor = ZalsaniaColorManager.getInstance().getLabelColor();
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/productTypeInformation_24x24.gif");
		// If the helper returns the very same instance, nothing new was allocated, so the field is
		// cleared and dispose will not destroy the plugin-managed image.
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}
		
		frmProductTypeInfo = formToolkit.createForm(parent);
		// Uses the rescaled copy when one exists and falls back to the original plugin image
		// otherwise.
		frmProductTypeInfo.setImage(headImageRescale == null ? headImage : headImageRescale);
		frmProductTypeInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(frmProductTypeInfo);
		frmProductTypeInfo.getBody().setBackground(backgroundColor);
		frmProductTypeInfo.getBody().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		frmProductTypeInfo.setText(ProductTypeInformationEditorMessages.PRODUCT_TYPE_INFORMATION);
		// Adds a help button to the form toolbar that opens the given help context. The toolbar
		// update makes the newly added action visible.
		frmProductTypeInfo.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.productTypeInformationHelp")); //$NON-NLS-1$
		frmProductTypeInfo.getToolBarManager().update(true);
		// An empty tab list keeps the header toolbar out of keyboard tab traversal, so Tab moves
		// between the input fields only.
		frmProductTypeInfo.getHead().setTabList(new Control[] {});
		frmProductTypeInfo.getHead().setBackground(backgroundColor);
		frmProductTypeInfo.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		
		// The sections sit inside a scrolled form so the fields can still be reached when the
		// editor area is smaller than its content.
		ScrolledForm scrldFrmProductTypeInfo = formToolkit.createScrolledForm(frmProductTypeInfo.getBody());
		scrldFrmProductTypeInfo.setBackground(backgroundColor);
		scrldFrmProductTypeInfo.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		scrldFrmProductTypeInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		CustomSection sctnProductType = new CustomSection(scrldFrmProductTypeInfo.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		formToolkit.adapt(sctnProductType);
		sctnProductType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnProductType);
		sctnProductType.setText(ProductTypeInformationEditorMessages.PRODUCT_TYPE_STRING);
		
		// This composite is set as the section's client, so it is shown and hidden together with
		// the section.
		productInfoComposite = formToolkit.createComposite(sctnProductType, SWT.NONE);
		productInfoComposite.setFont(normalFont);
		formToolkit.paintBordersFor(productInfoComposite);
		sctnProductType.setClient(productInfoComposite);
		// Two columns hold a label and its field on each row. Every row below adds exactly one
		// label and then one control, so the pairs must stay in that order or the grid will
		// misalign.
		GridLayout gl_composite_2 = new GridLayout(2, false);
		gl_composite_2.horizontalSpacing = 8;
		gl_composite_2.marginBottom = 5;
		gl_composite_2.marginTop = 5;
		productInfoComposite.setLayout(gl_composite_2);

		Label lblProductName = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.PRODUCT_NAME, SWT.NONE);
		lblProductName.setFont(normalFont);
		lblProductName.setForeground(textColor);
		lblProductName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtProductName = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
		txtProductName.setFont(normalFont);
		txtProductName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// The decoration is drawn at the top-left corner of the field inside productInfoComposite.
		// It starts hidden, and initDecoration later applies the bean's real error state.
		decorationProductName = new ControlDecoration(txtProductName, SWT.TOP | SWT.LEFT, productInfoComposite);
		decorationProductName.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationProductName.hide();
		// Storing the decoration on the widget under "CONTROL_DECORATION" lets code that holds
		// only the control find its decoration.
		txtProductName.setData("CONTROL_DECORATION", decorationProductName);
		
		Label lblProductId = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.PRODUCT_ID, SWT.NONE);
		lblProductId.setFont(normalFont);
		lblProductId.setForeground(textColor);
		lblProductId.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtProductId = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
		txtProductId.setFont(normalFont);
		txtProductId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Accepts an insertion only when the whole inserted text is digits. For example, typing
		// "7" or pasting "123" goes through, while pasting "12a" is rejected in full. Deletions
		// arrive with empty text and also pass.
		txtProductId.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				if (e.text.matches("[0-9]*") || e.text.isEmpty()) {
					e.doit = true;
				} else {
					e.doit = false;
				}
			}
		});
		
		decorationProductId = new ControlDecoration(txtProductId, SWT.TOP | SWT.LEFT, productInfoComposite);
		decorationProductId.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationProductId.hide();
		txtProductId.setData("CONTROL_DECORATION", decorationProductId);
		
		Label lblProductType = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.PRODUCT_TYPE, SWT.NONE);
		lblProductType.setFont(normalFont);
		lblProductType.setForeground(textColor);
		lblProductType.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		// The device protocol decides which widget represents the product type. initDataBindings
		// repeats the same check, and the two must agree because only the widget created here is
		// non-null.
		if (bean.getCoreModel().getProduct().getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			// Read-only means the user can only pick one of the listed EtherNet/IP product types
			// and cannot type a free value.
			comboProductType = new ComboViewer(productInfoComposite, SWT.BORDER | SWT.READ_ONLY);
			comboProductType.getCombo().setFont(normalFont);
			comboProductType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

			decorationProductType = new ControlDecoration(comboProductType.getCombo(), SWT.TOP | SWT.LEFT, productInfoComposite);
			decorationProductType.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
			decorationProductType.hide();
			comboProductType.getCombo().setData("CONTROL_DECORATION", decorationProductType);
		} else {
			txtProductType = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
			txtProductType.setFont(normalFont);
			txtProductType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			decorationProductType = new ControlDecoration(txtProductType, SWT.TOP | SWT.LEFT, productInfoComposite);
			decorationProductType.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
			decorationProductType.hide();
			txtProductType.setData("CONTROL_DECORATION", decorationProductType);
		}
		
		Label lblOrderId = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.ORDER_ID, SWT.NONE);
		lblOrderId.setFont(normalFont);
		lblOrderId.setForeground(textColor);
		lblOrderId.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtOrderId = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
		txtOrderId.setFont(normalFont);
		txtOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationOrderId = new ControlDecoration(txtOrderId, SWT.TOP | SWT.LEFT, productInfoComposite);
		decorationOrderId.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationOrderId.hide();
		txtOrderId.setData("CONTROL_DECORATION", decorationOrderId);
		
		Label lblProfileId = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.PROFILE_ID, SWT.NONE);
		lblProfileId.setFont(normalFont);
		lblProfileId.setForeground(textColor);
		lblProfileId.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtProfileId = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
		txtProfileId.setFont(normalFont);
		txtProfileId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Same digits-only filter as the product id field, so the profile id can contain only
		// numeric characters.
		txtProfileId.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				if (e.text.matches("[0-9]*") || e.text.isEmpty()) {
					e.doit = true;
				} else {
					e.doit = false;
				}
			}
		});
		
		decorationProfileId = new ControlDecoration(txtProfileId, SWT.TOP | SWT.LEFT, productInfoComposite);
		decorationProfileId.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationProfileId.hide();
		txtProfileId.setData("CONTROL_DECORATION", decorationProfileId);
		
		Label lblProfileType = formToolkit.createLabel(productInfoComposite, ProductTypeInformationEditorMessages.PROFILE_TYPE, SWT.NONE);
		lblProfileType.setFont(normalFont);
		lblProfileType.setForeground(textColor);
		lblProfileType.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtProfileType = formToolkit.createText(productInfoComposite, "", SWT.BORDER);
		txtProfileType.setFont(normalFont);
		txtProfileType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationProfileType = new ControlDecoration(txtProfileType, SWT.TOP | SWT.LEFT, productInfoComposite);
		decorationProfileType.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationProfileType.hide();
		txtProfileType.setData("CONTROL_DECORATION", decorationProfileType);
		
		// Second section with revision, hardware, software and bootloader names and versions. It
		// uses its own two-column composite laid out like the first.
		CustomSection sctnDeviceVersionInformation_1 = new CustomSection(scrldFrmProductTypeInfo.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		formToolkit.adapt(sctnDeviceVersionInformation_1);
		sctnDeviceVersionInformation_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnDeviceVersionInformation_1);
		sctnDeviceVersionInformation_1.setText(ProductTypeInformationEditorMessages.PRODUCT_VERSION_STRING);
		
		Composite composite_2 = formToolkit.createComposite(sctnDeviceVersionInformation_1, SWT.NONE);
		composite_2.setFont(normalFont);
		formToolkit.paintBordersFor(composite_2);
		sctnDeviceVersionInformation_1.setClient(composite_2);
		GridLayout gl_composite_1 = new GridLayout(2, false);
		gl_composite_1.horizontalSpacing = 8;
		gl_composite_1.marginBottom = 5;
		gl_composite_1.marginTop = 5;
		composite_2.setLayout(gl_composite_1);
		
		Label lblProductRevision = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.PRODUCT_REVISION, SWT.NONE);
		lblProductRevision.setFont(normalFont);
		lblProductRevision.setForeground(textColor);
		lblProductRevision.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		// This field is created directly with new Text instead of through formToolkit, so the form
		// toolkit does not adapt it. Its look comes from plain SWT plus the font and layout set
		// here.
		txtProductRevision = new Text(composite_2, SWT.BORDER);
		txtProductRevision.setFont(normalFont);
		txtProductRevision.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationProductRevision = new ControlDecoration(txtProductRevision, SWT.TOP | SWT.LEFT, composite_2);
		decorationProductRevision.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationProductRevision.hide();
		txtProductRevision.setData("CONTROL_DECORATION", decorationProductRevision);
		
		Label lblHardwareName = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.HARDWARE_NAME, SWT.NONE);
		lblHardwareName.setFont(normalFont);
		lblHardwareName.setForeground(textColor);
		lblHardwareName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtHardwareName = formToolkit.createText(composite_2, "", SWT.BORDER);
		txtHardwareName.setFont(normalFont);
		txtHardwareName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationHardwareName = new ControlDecoration(txtHardwareName, SWT.TOP | SWT.LEFT, composite_2);
		decorationHardwareName.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationHardwareName.hide();
		txtHardwareName.setData("CONTROL_DECORATION", decorationHardwareName);
		
		Label lblHardwareVersion = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.HARDWARE_VERSION, SWT.NONE);
		lblHardwareVersion.setFont(normalFont);
		lblHardwareVersion.setForeground(textColor);
		lblHardwareVersion.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtHardwareVersion = new Text(composite_2, SWT.BORDER);
		txtHardwareVersion.setFont(normalFont);
		txtHardwareVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationHardwareVersion = new ControlDecoration(txtHardwareVersion, SWT.TOP | SWT.LEFT, composite_2);
		decorationHardwareVersion.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationHardwareVersion.hide();
		txtHardwareVersion.setData("CONTROL_DECORATION", decorationHardwareVersion);
		
		Label lblSoftwareName = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.SOFTWARE_NAME, SWT.NONE);
		lblSoftwareName.setFont(normalFont);
		lblSoftwareName.setForeground(textColor);
		lblSoftwareName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtSoftwareName = formToolkit.createText(composite_2, "", SWT.BORDER);
		txtSoftwareName.setFont(normalFont);
		txtSoftwareName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationSoftwareName = new ControlDecoration(txtSoftwareName, SWT.TOP | SWT.LEFT, composite_2);
		decorationSoftwareName.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationSoftwareName.hide();
		txtSoftwareName.setData("CONTROL_DECORATION", decorationSoftwareName);
		
		Label lblSoftwareVersion = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.SOFTWARE_VERSION, SWT.NONE);
		lblSoftwareVersion.setFont(normalFont);
		lblSoftwareVersion.setForeground(textColor);
		lblSoftwareVersion.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtSoftwareVersion = new Text(composite_2, SWT.BORDER);
		txtSoftwareVersion.setFont(normalFont);
		txtSoftwareVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationSoftwareVersion = new ControlDecoration(txtSoftwareVersion, SWT.TOP | SWT.LEFT, composite_2);
		decorationSoftwareVersion.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationSoftwareVersion.hide();
		txtSoftwareVersion.setData("CONTROL_DECORATION", decorationSoftwareVersion);
		
		Label lblBootloaderName = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.BOOTLOADER_NAME, SWT.NONE);
		lblBootloaderName.setFont(normalFont);
		lblBootloaderName.setForeground(textColor);
		lblBootloaderName.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtBootloaderName = formToolkit.createText(composite_2, "", SWT.BORDER);
		txtBootloaderName.setFont(normalFont);
		txtBootloaderName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationBootloaderName = new ControlDecoration(txtBootloaderName, SWT.TOP | SWT.LEFT, composite_2);
		decorationBootloaderName.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationBootloaderName.hide();
		txtBootloaderName.setData("CONTROL_DECORATION", decorationBootloaderName);
		
		Label lblBootloaderVersion = formToolkit.createLabel(composite_2, ProductTypeInformationEditorMessages.BOOTLOADER_VERSION, SWT.NONE);
		lblBootloaderVersion.setFont(normalFont);
		lblBootloaderVersion.setForeground(textColor);
		lblBootloaderVersion.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		txtBootloaderVersion = new Text(composite_2, SWT.BORDER);
		txtBootloaderVersion.setFont(normalFont);
		txtBootloaderVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		decorationBootloaderVersion = new ControlDecoration(txtBootloaderVersion, SWT.TOP | SWT.LEFT, composite_2);
		decorationBootloaderVersion.setImage(SWTResourceManager.getImage(ProductTypeInformationEditor.class, errorImagePath));
		decorationBootloaderVersion.hide();
		txtBootloaderVersion.setData("CONTROL_DECORATION", decorationBootloaderVersion);
		
		// Binding first fills every widget from the bean. initDecoration then shows errors that
		// already exist, because the error listener only reacts to later changes. Both steps need
		// all widgets and decorations created above.
		initDataBindings();
		initDecoration();
		
		// Attaches the shared undo context from UndoRedoUtils to this editor's action bars so the
		// global undo and redo actions act on it. The cast holds because init received an
		// IEditorSite.
		IUndoContext undoContext = UndoRedoUtils.getUndoContext();
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(this.getSite(), undoContext, true);
		historyActionGroup.fillActionBars(((IEditorSite) this.getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		
		// Gives focus to the form body rather than to a particular field.
		frmProductTypeInfo.getBody().setFocus();
	}
	
	/**
	 * Releases resources in reverse order of creation. The rescaled image and listener go first,
	 * then the bindings that observe the bean, then the bean itself, and finally the superclass.
	 */
	@Override
	public void dispose() {
		
		// Only the rescaled copy is owned here. The original plugin image is left alone.
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}
		
		// Removes the "disposed" listener from the bean's core model so an editor that has already
		// closed is not asked to close again.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		// The binding context exists only if createPartControl ran. Disposing it before the bean
		// stops the bindings from observing a disposed bean.
		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}
		bean.dispose();
		super.dispose();
	}

	
	/**
	 * Applies the current error of each of the thirteen fields to its decoration. For product type
	 * it is whichever decoration was created for the combo or the text field.
	 */
	private void initDecoration() {
		decoration(decorationProductName, bean.getProductNameError());
		decoration(decorationProductId, bean.getProductIdError());
		decoration(decorationProductType, bean.getProductTypeError());
		decoration(decorationOrderId, bean.getOrderIdError());
		decoration(decorationProfileId, bean.getProfileIdError());
		decoration(decorationProfileType, bean.getProfileTypeError());
		decoration(decorationProductRevision, bean.getProductRevisionError());
		decoration(decorationHardwareName, bean.getHardwareNameError());
		decoration(decorationHardwareVersion, bean.getHardwareVersionError());
		decoration(decorationSoftwareName, bean.getSoftwareNameError());
		decoration(decorationSoftwareVersion, bean.getSoftwareVersionError());
		decoration(decorationBootloaderName, bean.getBootloaderNameError());
		decoration(decorationBootloaderVersion, bean.getBootloaderVersionError());
	}
	
	/**
	 * Shows the decorator with the message that ValidationMessages returns for the result's error,
	 * or hides it when the result has no error. It expects a non-null decorator and a non-null
	 * result.
	 */
	private void decoration(ControlDecoration decorator, ValidationResult validationResult) {
		if (validationResult.hasError()) {
			decorator.show();
			decorator.setDescriptionText(ValidationMessages.getErrorString(validationResult.getError()));
		} else {
			decorator.hide();
		}
	}
	
	/**
	 * Creates one two-way binding per field between the widget and a bean property looked up by
	 * name. The property strings must match the bean's accessors exactly. Text fields are observed
	 * on SWT.Modify, so every keystroke updates the bean. Passing null strategies keeps the
	 * default update policies in both directions. The context is stored in m_bindingContext and
	 * also returned.
	 */
	private DataBindingContext initDataBindings() {
		m_bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtProductNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProductName);
		IObservableValue productNameTheBeanObserveValue = BeanProperties.value("productName").observe(bean);
		m_bindingContext.bindValue(observeTextTxtProductNameObserveWidget, productNameTheBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtProductIdObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProductId);
		IObservableValue productIdBeanObserveValue = BeanProperties.value("productId").observe(bean);
		m_bindingContext.bindValue(observeTextTxtProductIdObserveWidget, productIdBeanObserveValue, null, null);
		
		// Must match the protocol check in createPartControl. The combo branch fills the viewer
		// with the EtherNet/IP product types through ArrayContentProvider and binds the combo
		// selection to "productType". The text branch binds the text field to the same property
		// instead.
		if (bean.getCoreModel().getProduct().getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			comboProductType.setContentProvider(new ArrayContentProvider());
			comboProductType.setInput(EthernetIpProductType.getProductTypes());
			IObservableValue observeSelComboProductTypeObserveWidget = WidgetProperties.selection().observe(comboProductType.getCombo());
			IObservableValue productTypeBeanObserveValue = BeanProperties.value("productType").observe(bean);
			m_bindingContext.bindValue(observeSelComboProductTypeObserveWidget, productTypeBeanObserveValue, null, null);
		} else {
			IObservableValue observeTextTxtProductTypeObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProductType);
			IObservableValue productTypeBeanObserveValue = BeanProperties.value("productType").observe(bean);
			m_bindingContext.bindValue(observeTextTxtProductTypeObserveWidget, productTypeBeanObserveValue, null, null);
		}
		
		
		IObservableValue observeTextTxtOrderIdObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtOrderId);
		IObservableValue orderIdBeanObserveValue = BeanProperties.value("orderId").observe(bean);
		m_bindingContext.bindValue(observeTextTxtOrderIdObserveWidget, orderIdBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtProfileIdObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProfileId);
		IObservableValue profileIdBeanObserveValue = BeanProperties.value("profileId").observe(bean);
		m_bindingContext.bindValue(observeTextTxtProfileIdObserveWidget, profileIdBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtProfileTypeObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProfileType);
		IObservableValue profileTypeBeanObserveValue = BeanProperties.value("profileType").observe(bean);
		m_bindingContext.bindValue(observeTextTxtProfileTypeObserveWidget, profileTypeBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtProductRevisionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtProductRevision);
		IObservableValue productRevisionBeanObserveValue = BeanProperties.value("productRevision").observe(bean);
		m_bindingContext.bindValue(observeTextTxtProductRevisionObserveWidget, productRevisionBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtHardwareNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtHardwareName);
		// This observes the bean's "hardwareName" property, whatever the local variable is called.
		IObservableValue hardwareTypeBeanObserveValue = BeanProperties.value("hardwareName").observe(bean);
		m_bindingContext.bindValue(observeTextTxtHardwareNameObserveWidget, hardwareTypeBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtHardwareVersionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtHardwareVersion);
		IObservableValue hardwareVersionBeanObserveValue = BeanProperties.value("hardwareVersion").observe(bean);
		m_bindingContext.bindValue(observeTextTxtHardwareVersionObserveWidget, hardwareVersionBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtSoftwareNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtSoftwareName);
		IObservableValue softwareTypeBeanObserveValue = BeanProperties.value("softwareName").observe(bean);
		m_bindingContext.bindValue(observeTextTxtSoftwareNameObserveWidget, softwareTypeBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtSoftwareVersionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtSoftwareVersion);
		IObservableValue softwareVersionBeanObserveValue = BeanProperties.value("softwareVersion").observe(bean);
		m_bindingContext.bindValue(observeTextTxtSoftwareVersionObserveWidget, softwareVersionBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtBootloaderNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtBootloaderName);
		IObservableValue bootloaderTypeBeanObserveValue = BeanProperties.value("bootloaderName").observe(bean);
		m_bindingContext.bindValue(observeTextTxtBootloaderNameObserveWidget, bootloaderTypeBeanObserveValue, null, null);
		
		IObservableValue observeTextTxtBootloaderVersionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtBootloaderVersion);
		IObservableValue bootloaderVersionBeanObserveValue = BeanProperties.value("bootloaderVersion").observe(bean);
		m_bindingContext.bindValue(observeTextTxtBootloaderVersionObserveWidget, bootloaderVersionBeanObserveValue, null, null);
		
		// The returned context is the same object stored in m_bindingContext, which dispose later
		// releases.
		return m_bindingContext;
	}
	
	
	public void notifyModifyProductTypeInformationValues(String oldValue, String newValue, Text modifiedControl) {
		
	}
}
