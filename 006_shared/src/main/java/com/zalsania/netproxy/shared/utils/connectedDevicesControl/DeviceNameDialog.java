package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Implements the DeviceNameDialog component.
 *
 */
public class DeviceNameDialog extends Dialog {
	
	
	/**
	 * This class holds the DeviceName string.
	 */
	private class DeviceNameBean extends AbstractBean {
		/**
		 * Edited copy of the name, bound to the text field. The model is only written in
		 * okPressed.
		 */
		private String deviceName = "";							//$NON-NLS-1$
		
		public DeviceNameBean(TCPElementBean element) {
			deviceName = element.getCoreModel().getDeviceName();
		}
		
		public String getDeviceName() {
			return deviceName;
		}
		public void setDeviceName(String deviceName) {
			String oldDeviceName = this.deviceName;
			this.deviceName = deviceName;
			firePropertyChange("deviceName", oldDeviceName, deviceName); //$NON-NLS-1$
		}
	}
	
	/**
	 * Path to the image that is shown when the device rename dialog is opened
	 * and the entered device rename is wrong.
	 */
	private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif"; //$NON-NLS-1$

	/**
	 * The device name text widget.
	 */
	private Text deviceNameTxt;

	/**
	 * The controlDecoration on deviceNameTxt.
	 */
	private ControlDecoration decorationDeviceName;

	/**
	 * The associated TCPElementBean, whose device name is set by this dialog.
	 */
	private TCPElementBean element;
	
	/**
	 * The bean class associated with the DeviceName Dialog.
	 */
	private DeviceNameBean bean;


	/**
	 * The constructor of the DeviceNameDialog
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param element
	 *            the element whose device name is edited
	 */
	protected DeviceNameDialog(Shell parentShell, TCPElementBean element) {
		super(parentShell);
		this.element = element;
		// The bean is created here because createButtonBar reads it for the initial OK state.
		bean = new DeviceNameBean(element);
	}
	
	/**
	 * Get the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		
		// The dialog is 20 pixels wider than the size JFace computes; the height is unchanged.
		return new Point(size.x + 20, size.y);
	}

	/**
	 * Configures the DeviceNameDialog.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ConnectedDevicesControlMessages.DEVICE_NAME_DLG_TITLE);
	}

	/**
	 * Creates the dialog area of the DeviceNameDialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		// retrieve fonts
		Font font = ZalsaniaFontManager.getNormalFont();
		
		// Layout
		GridLayout gl_area = new GridLayout(1, false);	
		gl_area.marginHeight = 10;
		gl_area.marginWidth = 10;
		gl_area.horizontalSpacing = 0;
		area.setLayout(gl_area);
		
		// Device name label
		Label lblDeviceName = new Label(area, SWT.NONE);
		lblDeviceName.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblDeviceName.setText(ConnectedDevicesControlMessages.DEVICE_NAME_DLG_NAME_LBL);
		
		// Device name field
		deviceNameTxt = new Text(area, SWT.BORDER);
		deviceNameTxt.setFont(font);
		deviceNameTxt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		deviceNameTxt.setFocus();
		
		// Setup control decoration for field
		decorationDeviceName = new ControlDecoration(deviceNameTxt, SWT.TOP | SWT.LEFT, area);
		decorationDeviceName.setImage(SWTResourceManager.getImage(DeviceNameDialog.class, errorImagePath));
		decorationDeviceName.hide();
		
		// bind value to change when text of field changes
		initDataBindings();
		
		// bind Button OK to watch property changes
		bean.addPropertyChangeListener( new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Dialog creates the button bar after the dialog area, so the OK button exists by
				// the time the user types.
				Button okBtn = getButton(Dialog.OK);
				boolean validDeviceName = validateDeviceName(bean.getDeviceName());
				okBtn.setEnabled(validDeviceName);
				
				// show validation errors
				if(validDeviceName)
					decorate(decorationDeviceName, false, null);
				else
					decorate(decorationDeviceName, true, ConnectedDevicesControlMessages.DEVICE_NAME_DLG_ERROR_IP);
			}
		});
		
		// handle initial text
		deviceNameTxt.setSelection(deviceNameTxt.getText().length());
		
		return area;
	}

	/**
	 * Creates the button bar of the DeviceNameDialog.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		
		// in dependence of the value set the ok button enable status
		Button okBtn = getButton(OK);
		// The listener above reacts only to changes, so the initial name must be validated here.
		okBtn.setEnabled(validateDeviceName(bean.getDeviceName()));
		
		// Margins
		GridLayout layout = (GridLayout) ((Composite) control).getLayout();
		layout.marginWidth = 5;
		layout.horizontalSpacing = 0;
		layout.marginLeft = 0;
		((Composite) control).setLayout(layout);
		
		// Alignment
		GridData layoutData = (GridData) ((Composite) control).getLayoutData();
		layoutData.horizontalAlignment = SWT.CENTER;
		((Composite) control).setLayoutData(layoutData);
		
		return control;
	}
	
	/**
	 * Sets the selected device name to the associated TCPElementBean.
	 */
	@Override
	protected void okPressed()
	{
		// Inject the new device name to associated model 
		element.getCoreModel().setDeviceName(deviceNameTxt.getText());
		// The text is written to the model before the dialog closes. On cancel the model stays
		// untouched.
		super.okPressed();
	}
	
	/**
	 * Returns the new device name.
	 */
	public String getDeviceName()
	{
		// This reads the model, so after a cancel it returns the unchanged name.
		return this.element.getCoreModel().getDeviceName();
	}
	
	/**
	 * Bind the values to each other.
	 * @return the binding context
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextDeviceNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(deviceNameTxt);
		IObservableValue beanDeviceNameObserveValue = BeanProperties.value("deviceName").observe(bean); //$NON-NLS-1$
		// Null strategies mean default updates both ways. The bean follows every modify event, and
		// the field gets the bean's value when bound.
		bindingContext.bindValue(observeTextDeviceNameObserveWidget, beanDeviceNameObserveValue, null, null);
		return bindingContext;
	}
	
	/**
	 * Decorates the given decoration with the given text.
	 * @param decoration
	 * @param show flag: if true, decoration will be made visible. Else it'll be hidden.
	 * @param msg contains the text of the decoration
	 */
	private void decorate(ControlDecoration decoration, boolean show, String msg)
	{
		if(show)
		{
			decoration.show();
			decoration.setDescriptionText(msg);
		}
		else
		{
			decoration.hide();
		}
	}
	
	/**
	 * Checks the device name for validity.
	 */
	private boolean validateDeviceName(String deviceName)
	{
		// only non-empty names of lowercase letters, digits, dashes and dots are valid
		if ( deviceName.isEmpty() || !deviceName.matches("([a-z0-9]|-|\\.)+")) 
			return false;
		// Names such as "plc-1.line" reach this line. "Plc1" and "a_b" are rejected above.
		return true;
	}
}
