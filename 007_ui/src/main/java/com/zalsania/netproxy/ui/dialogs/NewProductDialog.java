/*
 * Collects a name and a device model for a new product in a title-area dialog. createContents
 * builds the widgets through createDialogArea and then runs init, which fills the combo, wires the
 * listeners and validates once. Each change of device model rebuilds the name validator from the
 * names of existing products on that model. Each name edit or model change re-runs validate, which
 * updates the error message and the OK button. Callers read getName and getDeviceModel after the
 * dialog closes.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;
import com.zalsania.netproxy.ui.validator.ProductNameValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewProductDialog extends TitleAreaDialog {

	/**
	 * configureShell uses this as the shell text; a null value leaves the shell text unset.
	 */
	private String title = NewProductDialogMessages.NEW_PRODUCT_WINDOW_TITLE;
	private Image titleImage;

	private ComboViewer availableDeviceModels;
	private IDeviceModel selectedDeviceModel;

	/**
	 * These are the models offered in the combo. When the array is null or empty, init shows a
	 * disabled placeholder and validate keeps OK disabled with an error.
	 */
	IDeviceModel[] deviceModels;

	private Text text;
	/**
	 * Starts empty and is replaced on every edit of the name field, so getName returns the last
	 * typed text.
	 */
	private String name;

	private IProductManager productManager;
	/**
	 * deviceModelChanged replaces this whenever the selected model changes. validate reads it, so
	 * deviceModelChanged must run before the first validate.
	 */
	private ProductNameValidator nameValidator;

	@Override
	public boolean close() {

		// Releases the 1x1 title image that createContents allocates for this dialog.
		if (titleImage != null) {
			titleImage.dispose();
		}

		return super.close();
	}

	/**
	 * NewProductDialogMessages class implementing inner NLS mechanism.
	 */
	public static class NewProductDialogMessages extends NLS {

		public static String NEW_PRODUCT_WINDOW_TITLE;
		public static String NO_COMMUNICATION_SETTINGS;
		public static String SELECT_COMMUNICATION_SETTINGS_LABEL;
		public static String AVAILABLE_COMMUNICATION_SETTINGS_TOLTIP;
		public static String NOT_AVAILABLE_COMMUNICATION_SETTINGS_TOLTIP;
		public static String NAME_LABEL;
		public static String PRODUCT_NAME_REQUIRED;
		public static String NEW_PRODUCT_MESSAGE;
		public static String NOT_AVAILABLE;

		static {
			// Fills the static string fields above from localized messages when the class is first
			// loaded.
			LocalizationUtil.initializeMessages(NewProductDialogMessages.class);
		}
	}

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public NewProductDialog(Shell parentShell, IDeviceModel[] deviceModels, String name, IProductManager productManager) {
		super(parentShell);
		this.deviceModels = deviceModels;
		this.name = "";
		this.productManager = productManager;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite dialogComposite = new Composite(composite, SWT.NONE);
		dialogComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.marginTop = 5;
		gl_container.marginRight = 10;
		gl_container.horizontalSpacing = 10;
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 5;
		dialogComposite.setLayout(gl_container);

		Label lblName = new Label(dialogComposite, SWT.NONE);
		lblName.setText(NewProductDialogMessages.NAME_LABEL);

		text = new Text(dialogComposite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		LabelModifier.setLabelAsRequired(lblName, text, NewProductDialogMessages.PRODUCT_NAME_REQUIRED);

		Label lblSelectCommunicationSettings = new Label(dialogComposite, SWT.NONE);
		lblSelectCommunicationSettings.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSelectCommunicationSettings.setText(NewProductDialogMessages.SELECT_COMMUNICATION_SETTINGS_LABEL);

		availableDeviceModels = new ComboViewer(dialogComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		
		GridData gd_cmbDeviceModel = new GridData(GridData.FILL_HORIZONTAL);
		gd_cmbDeviceModel.heightHint = 0;
		gd_cmbDeviceModel.widthHint = 270;
		availableDeviceModels.getCombo().setLayoutData(gd_cmbDeviceModel);

		return composite;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The widgets from createDialogArea exist only after the super call, and init needs them,
		// so init runs here.
		Control control = super.createContents(parent);
		init();
		setTitle(NewProductDialogMessages.NEW_PRODUCT_WINDOW_TITLE);
		setMessage(NewProductDialogMessages.NEW_PRODUCT_MESSAGE);
		// A 1x1 image replaces the default title image; close disposes it.
		titleImage = new Image(Display.getCurrent(),1,1);
		setTitleImage(titleImage);
		// Clears any error text that validate set during init, so the dialog opens without an
		// error while the OK button keeps the state validate gave it.
		setErrorMessage(null);
		return control;
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		// The shell is packed first, and the returned height is 35 dialog units less than the
		// computed one. For example, 400x300 with 35 DLUs at 57 pixels gives 400x243.
		getShell().pack();
		Point initialSize = super.getInitialSize();
		return new Point(initialSize.x, initialSize.y - convertVerticalDLUsToPixels(35));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID)
			selectedDeviceModel = getDeviceModel();

		super.buttonPressed(buttonId);
	}

	public IDeviceModel getDeviceModel() {

		return selectedDeviceModel;
	}

	private void init() {
		availableDeviceModels.setContentProvider(new ArrayContentProvider());
		availableDeviceModels.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof IDeviceModel) {
					return ((IDeviceModel) element).getID();
				} else
					return super.getText(element);
			}
		});

		// In the placeholder case the combo holds only the NOT_AVAILABLE string, selected and
		// disabled, and selectedDeviceModel stays null.
		if (deviceModels == null || deviceModels.length == 0) {
			String[] noMoreDeviceModels = {NewProductDialogMessages.NOT_AVAILABLE};
			availableDeviceModels.setInput(noMoreDeviceModels);
			availableDeviceModels.setSelection(new StructuredSelection(noMoreDeviceModels[0]));
			availableDeviceModels.getCombo().setEnabled(false);
			availableDeviceModels.getCombo().setToolTipText(NewProductDialogMessages.NOT_AVAILABLE_COMMUNICATION_SETTINGS_TOLTIP);
		} else {
			availableDeviceModels.setInput(deviceModels);
			// This selection is made before the listener below is added, so it fires nothing. The
			// first model is therefore stored directly here, and its validator is built by the
			// deviceModelChanged call below.
			availableDeviceModels.setSelection(new StructuredSelection(deviceModels[0]));
			selectedDeviceModel = deviceModels[0];
			availableDeviceModels.getCombo().setToolTipText(NewProductDialogMessages.AVAILABLE_COMMUNICATION_SETTINGS_TOLTIP);
		}

		availableDeviceModels.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Takes the first element of the new selection as the model and rebuilds the
				// validator before validating, so the name is checked against the taken names of
				// the new model.
				selectedDeviceModel = (IDeviceModel) ((StructuredSelection) event.getSelection()).getFirstElement();
				deviceModelChanged();
				validate();
			}
		});
		// Builds the first validator for the initial model; the validate call at the end of init
		// depends on it.
		deviceModelChanged();

		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				name = text.getText();
				validate();
			}
		});

		// Runs once so that the OK button and the error reflect the empty starting name before any
		// edit.
		validate();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	private void validate() {
		
		// With no models, validation stops here with a fixed error whatever the name is, and OK is
		// disabled if the button exists.
		if (deviceModels == null || deviceModels.length == 0) {
			setErrorMessage(NewProductDialogMessages.NO_COMMUNICATION_SETTINGS);
			if (getButton(IDialogConstants.OK_ID) != null)
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		// The validator returns null for an acceptable name and an error message otherwise. The
		// same value enables or disables OK and becomes the error text, so null clears it.
		String nameError = nameValidator.isValid(name);
		if (nameError != null && getButton(IDialogConstants.OK_ID) != null)
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		else if (nameError == null && getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		setErrorMessage(nameError);
	}

	private void deviceModelChanged() {
		List<String> takenNames = new ArrayList<String>();
		// Matching uses reference identity, so only products holding the same model instance count
		// as taken. With product A on M1, product B on M2 and M1 selected, only A's name is taken.
		for (IProduct product : productManager.getProducts())
			if (product.getDeviceModel() == selectedDeviceModel) {
				takenNames.add(product.getName());
			}

		nameValidator = new ProductNameValidator(takenNames.toArray(new String[] {}));
	}
}
