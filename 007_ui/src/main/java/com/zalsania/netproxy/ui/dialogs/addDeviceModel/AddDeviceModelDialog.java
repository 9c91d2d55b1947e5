/*
 * Shows a title-area dialog where the user picks a model variant for a new device model, then
 * creates that model through the device model manager. The dialog runs in one of two modes, fixed
 * in the constructor. In protocol mode a protocol combo chooses which protocol's free variants
 * fill the variant combo. In IoT mode, used when the only supported protocol is NONE, an MQTT/OPC
 * UA combo sits beside a single list of free variants. createDialogArea builds the widgets and
 * calls init to fill them, createButtonsForButtonBar runs afterwards and disables OK when nothing
 * is left, and okPressed stores the created model for getAddedDeviceModel.
 */
package com.zalsania.netproxy.ui.dialogs.addDeviceModel;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class AddDeviceModelDialog extends TitleAreaDialog {
	
	private IDeviceModelManager deviceModelMngr;
	private FieldbusProtocol[] supportedProtocols;
	
	/**
	 * toString returns the localized text, so the plain LabelProvider on cmbIoT shows it.
	 */
	private enum IoT {
		MQTT(AddDeviceModelMessages.MQTT_TEXT),
		OPC_UA(AddDeviceModelMessages.OPCUA_TEXT);
		
		private String value;
		
		private IoT(String value) { this.value = value; }
		
		public String toString() { return value; }
	}
	
	/**
	 * The static initializer fills these public fields from the message bundle when the class
	 * first loads.
	 */
	public static class AddDeviceModelMessages extends NLS {
		public static String ADD_DEVICE_MODEL_WINDOW_TITLE;
		public static String lblProtocol;
		public static String LBL_IOT;
		public static String lblModelVariant;
		public static String NO_MORE_MODEL_VARIANTS;
		public static String NO_MORE_MODEL_VARIANTS_ERROR;
		public static String NO_MORE_MODEL_VARIANTS_IOT_ERROR;
		public static String ADD_DEVICE_MODEL_MESSAGE;
		public static String MQTT_TEXT;
		public static String OPCUA_TEXT;

		static {
			LocalizationUtil.initializeMessages(AddDeviceModelMessages.class);
		}
	}
	
	/**
	 * Decides which combo is built: in protocol mode only cmbProtocol exists and in IoT mode only
	 * cmbIoT does, so the other one stays null.
	 */
	private boolean protocolMode = true;
	
	private ComboViewer cmbProtocol;
	private ComboViewer cmbIoT;
	private ComboViewer cmbModelVariant;
	
	/**
	 * The LinkedHashMap keeps the order of supportedProtocols, so the protocol combo lists them in
	 * array order and index 0 is the first supported protocol.
	 */
	private Map<FieldbusProtocol, List<IModelVariant>> availableVariants = new LinkedHashMap<FieldbusProtocol, List<IModelVariant>>();
	private List<IModelVariant> ioTVariants = new ArrayList<>();
	
	private INetProxyProject project;
	
	/**
	 * Stays null if the dialog is cancelled or OK is pressed without both a variant and a
	 * protocol.
	 */
	private IDeviceModel addedDeviceModel;
	private Composite mainComposite;
	
	
	/**
	 * A 1x1 image created in createContents and owned by this dialog; close disposes it.
	 */
	private Image titleImage = null;

	public AddDeviceModelDialog(Shell parentShell, INetProxyProject project, IDeviceModelManager deviceModelMngr, FieldbusProtocol[] supportedProtocols) {
		super(parentShell);
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		this.project = project;
		this.deviceModelMngr = deviceModelMngr;
		this.supportedProtocols = supportedProtocols;
		
		// For example, {NONE} gives IoT mode, while {NONE, another protocol} gives protocol mode.
		protocolMode = !(this.supportedProtocols.length == 1 && this.supportedProtocols[0].equals(FieldbusProtocol.NONE));
	
	}
	
	@Override
	public boolean close() {
		if(this.titleImage != null) {
			this.titleImage.dispose();
		}
		return super.close();
	}

	
	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		
		// The blank 1x1 image replaces the default title image; it is disposed in close.
		this.titleImage = new Image(Display.getCurrent(), 1, 1);
		setTitleImage(this.titleImage);
		setTitle(AddDeviceModelMessages.ADD_DEVICE_MODEL_WINDOW_TITLE);
		setMessage(AddDeviceModelMessages.ADD_DEVICE_MODEL_MESSAGE);
		
		return control;
	}
	
	protected Point getInitialSize() {
        // Packs the shell, takes the default initial size, then reduces its height by 35 vertical
        // dialog units.
        getShell().pack();
        Point size = super.getInitialSize();
		return new Point(size.x, size.y - convertVerticalDLUsToPixels(35));
    }

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(AddDeviceModelMessages.ADD_DEVICE_MODEL_WINDOW_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
	    Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) dialogAreaComposite.getLayout();
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		
		IWorkbench workbench = PlatformUI.getWorkbench();
	    IWorkbenchHelpSystem help = workbench.getHelpSystem();
	    help.setHelp(dialogAreaComposite,"com.zalsania.netproxy.ui.addDeviceModelWizardHelp");
		
		mainComposite = new Composite(dialogAreaComposite, SWT.NONE);
		GridLayout gl_mainComposite = new GridLayout(2, false);
		gl_mainComposite.marginRight = 5;
		gl_mainComposite.marginHeight = 0;
		gl_mainComposite.marginBottom = 5;
		gl_mainComposite.marginLeft = 1;
		gl_mainComposite.marginTop = 5;
		mainComposite.setLayout(gl_mainComposite);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Only one selector combo is created here; later code checks protocolMode before touching
		// cmbProtocol or cmbIoT.
		if(protocolMode) {
			Label lblProtocol = new Label(mainComposite, SWT.NONE);
			lblProtocol.setText(AddDeviceModelMessages.lblProtocol);
			cmbProtocol = new ComboViewer(mainComposite, SWT.READ_ONLY);
			GridData gd_cmbProtocol = new GridData(GridData.FILL_HORIZONTAL);
			gd_cmbProtocol.widthHint = 270;
			cmbProtocol.getCombo().setLayoutData(gd_cmbProtocol);
		} else {
			Label lblIoT = new Label(mainComposite, SWT.NONE);
			lblIoT.setText(AddDeviceModelMessages.LBL_IOT);
			cmbIoT = new ComboViewer(mainComposite, SWT.READ_ONLY);
			GridData gd_cmbIoT = new GridData(GridData.FILL_HORIZONTAL);
			gd_cmbIoT.widthHint = 270;
			cmbIoT.getCombo().setLayoutData(gd_cmbIoT);
		}
		
		Label lblModelVariant = new Label(mainComposite, SWT.NONE);
		lblModelVariant.setText(AddDeviceModelMessages.lblModelVariant);
		cmbModelVariant = new ComboViewer(mainComposite, SWT.READ_ONLY);
		GridData gd_cmbModelVariant = new GridData(GridData.FILL_HORIZONTAL);
		gd_cmbModelVariant.widthHint = 270;
		cmbModelVariant.getCombo().setLayoutData(gd_cmbModelVariant);
		
		
		// Runs while the dialog area is built, before the button bar, so the OK button does not
		// exist yet during init.
		init();

		return dialogAreaComposite;
	}

	private void init() {
		IDeviceModel[] deviceModels = deviceModelMngr.getDeviceModels();
		cmbModelVariant.setContentProvider(new ArrayContentProvider());
		// Variants show their name; anything else, such as the placeholder message string, falls
		// back to the default text.
		cmbModelVariant.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof IModelVariant) {
					return ((IModelVariant) element).getName();
				} else {
					return super.getText(element);
				}
			}
		});
		
		if(protocolMode) {
			initProtocolMode(this.supportedProtocols, deviceModels);
		} else {
			initIoTMode(deviceModels);
		}
		
	}

	private void initIoTMode(IDeviceModel[] deviceModels) {
		mainComposite.setTabList(new Control[]{cmbIoT.getCombo(), cmbModelVariant.getCombo()});

		List<IModelVariant> variants = new ArrayList<>();
		// Removal uses equals, so any variant already used by any existing device model is
		// dropped, whatever that model's protocol.
		variants.addAll(Arrays.asList(project.getAppModel().getModelVariants()));
		for(IDeviceModel deviceModel : deviceModels ) {
			variants.remove(deviceModel.getModelVariant());
		}
		this.ioTVariants.addAll(variants);
		
		cmbIoT.setContentProvider(new ArrayContentProvider());
		cmbIoT.setLabelProvider(new LabelProvider());

		if(this.ioTVariants.size() > 0) {
			cmbModelVariant.setInput(this.ioTVariants.toArray());
			cmbModelVariant.setSelection(new StructuredSelection(this.ioTVariants.get(0)));
			cmbModelVariant.getCombo().setEnabled(true);
			this.setErrorMessage(null);
			// The OK button (id 0) is usually still null here; createButtonsForButtonBar disables
			// it later when the list is empty.
			if(getButton(0) != null) {
				getButton(0).setEnabled(true);
			}
		} else {
			// The message string stands in as the only entry, and the combo is disabled so it
			// cannot be chosen.
			String[] noMoreVariants = { AddDeviceModelMessages.NO_MORE_MODEL_VARIANTS_IOT_ERROR};
			cmbModelVariant.setInput(noMoreVariants);
			cmbModelVariant.setSelection(new StructuredSelection(noMoreVariants[0]));
			cmbModelVariant.getCombo().setEnabled(false);
			this.setErrorMessage(AddDeviceModelMessages.NO_MORE_MODEL_VARIANTS_IOT_ERROR);
		}
		
		// Defaults to MQTT; no listener is attached, so the choice is only read in okPressed.
		cmbIoT.setInput(IoT.values());
		cmbIoT.setSelection(new StructuredSelection(IoT.MQTT));
	}

	private void initProtocolMode(FieldbusProtocol[] supportedProtocols, IDeviceModel[] deviceModels) {
		mainComposite.setTabList(new Control[]{cmbProtocol.getCombo(), cmbModelVariant.getCombo()});

		// Each protocol gets every variant except those used by device models of that same
		// protocol. For example, with variants {A,B,C} and models (P1,A) and (P2,B), P1 maps to
		// {B,C} and P2 maps to {A,C}.
		for(FieldbusProtocol protocol : supportedProtocols) {
			List<IModelVariant> variants = new ArrayList<>();
			variants.addAll(Arrays.asList(project.getAppModel().getModelVariants()));
			for(IDeviceModel deviceModel : deviceModels ) {
				if(protocol.equals(deviceModel.getProtocol())) {
					variants.remove(deviceModel.getModelVariant());
				}
			}
			availableVariants.put(protocol, variants);
		}

		cmbProtocol.setContentProvider(new ArrayContentProvider());
		cmbProtocol.setLabelProvider(new LabelProvider());
		cmbProtocol.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Fills the variant combo from the chosen protocol's list and turns OK and the
				// error message on or off to match it.
				FieldbusProtocol protocol = (FieldbusProtocol)((StructuredSelection) event.getSelection()).getFirstElement();
				if(availableVariants.get(protocol).toArray().length > 0) {
					cmbModelVariant.setInput(availableVariants.get(protocol).toArray());
					cmbModelVariant.setSelection(new StructuredSelection(availableVariants.get(protocol).toArray()[0]));
					cmbModelVariant.getCombo().setEnabled(true);
					setErrorMessage(null);
					if(getButton(0) != null) {
						getButton(0).setEnabled(true);
					}
				} else {
					String[] noMoreVariants = { AddDeviceModelMessages.NO_MORE_MODEL_VARIANTS};
					cmbModelVariant.setInput(noMoreVariants);
					cmbModelVariant.setSelection(new StructuredSelection(noMoreVariants[0]));
					cmbModelVariant.getCombo().setEnabled(false);
					// The combo shows NO_MORE_MODEL_VARIANTS, while the title area shows the
					// separate NO_MORE_MODEL_VARIANTS_ERROR text.
					setErrorMessage(AddDeviceModelMessages.NO_MORE_MODEL_VARIANTS_ERROR);
					if(getButton(0) != null) {
						getButton(0).setEnabled(false);
					}
				}
				
			}
		});
		// The listener is registered before the input and selection are set, so selecting the
		// first protocol already fills the variant combo.
		cmbProtocol.setInput(availableVariants.keySet().toArray());
		cmbProtocol.setSelection(new StructuredSelection(availableVariants.keySet().toArray()[0]));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		if(protocolMode) {
			// Uses the protocol that init selected, because the listener's own check on
			// getButton(0) found no button yet.
			if(availableVariants.get(getSelectedProtocol()).toArray().length == 0) {
				getButton(0).setEnabled(false);
			}
		} else {
			if(this.ioTVariants.size() == 0) {
				getButton(0).setEnabled(false);
			}
		}
	}
	
	private IoT getSelectedIoT() {
		if(protocolMode) {
			return null;
		}
		// Returns null in protocol mode; okPressed reads that as no IoT parameters.
		return ((StructuredSelection) cmbIoT.getSelection()).getFirstElement() != null ? (IoT)((StructuredSelection) cmbIoT.getSelection()).getFirstElement() : null;
	}

	private FieldbusProtocol getSelectedProtocol() {
		if(protocolMode) {
			return ((StructuredSelection) cmbProtocol.getSelection()).getFirstElement() != null ? (FieldbusProtocol)((StructuredSelection) cmbProtocol.getSelection()).getFirstElement() : null;
		}
		// In IoT mode the device model is always added with protocol NONE.
		return FieldbusProtocol.NONE;
	}
	private IModelVariant getSelectedModelVariant() {
		return ((StructuredSelection) cmbModelVariant.getSelection()).getFirstElement() != null ? (IModelVariant)((StructuredSelection) cmbModelVariant.getSelection()).getFirstElement() : null;
	}
	
	@Override
	protected void okPressed() {
		IModelVariant variant = getSelectedModelVariant();
		FieldbusProtocol protocol = getSelectedProtocol();
		IoT iot = getSelectedIoT();
		NewDeviceModelParameters params = null;
		
		// In protocol mode iot is null, so params stays null and is passed to the manager as null.
		// For MQTT the last flag is true and carries "MQTT"; for OPC UA the middle flag is true
		// and carries "OPC UA".
		if(iot != null) {
			if(iot.equals(IoT.MQTT)) {
				params = new NewDeviceModelParameters(false, new String[] {}, false, new String[] {}, true, new String[] {"MQTT"});
			} else if(iot.equals(IoT.OPC_UA)) {
				params = new NewDeviceModelParameters(false, new String[] {}, true, new String[] {"OPC UA"}, false, new String[] {});
			}
		}
		
		
		// The device model is only added when both a variant and a protocol are selected;
		// otherwise the dialog still closes with OK.
		if(variant != null && protocol != null ) {
			addedDeviceModel = deviceModelMngr.addNewDeviceModel(protocol, variant, params);
		}
		super.okPressed();
	}

	/**
	 * Read this after the dialog closes; it returns null unless okPressed added a model.
	 */
	public IDeviceModel getAddedDeviceModel() {
		return this.addedDeviceModel;
	}
	
}
