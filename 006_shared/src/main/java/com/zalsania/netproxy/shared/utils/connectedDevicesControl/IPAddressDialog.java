package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.IPAddressControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Class which represents the dialog to edit the ip address of the TCP-Elements
 */
public class IPAddressDialog extends Dialog {
	/**
	 * Read with a default of true, so the checkbox starts checked until a value has been saved.
	 */
	public static final String CONNECT_TO_DEVICE_KEY = "connectToDevice"; //$NON-NLS-1$
	private String errorImagePath ="/org/eclipse/jface/fieldassist/images/error_ovr.gif";					//$NON-NLS-1$
	private IPAddressControl ipAddressControl;
	private IPAddressControl subnetMaskControl;
	private ControlDecoration decorationIpAddress;
	private ControlDecoration decorationSubnetMask;
	private TCPElementBean element;
	protected IPAddressDialogBean bean;
	private Button btnConnectToThis;
	protected Font font = ZalsaniaFontManager.getNormalFont();
	
	/**
	 * Class representing the bean which contains the ip address values
	 */
	protected class IPAddressDialogBean  extends AbstractBean {
		/**
		 * Always replaced in the constructor by the element's values.
		 */
		private String ipAddress = "0.0.0.0";     //$NON-NLS-1$
		private String subnetMask = "0.0.0.0";    //$NON-NLS-1$
		private boolean connect = true;
		
		/**
		 * The element is copied once; edits go to this bean and reach the element only in
		 * okPressed.
		 */
		public IPAddressDialogBean(TCPElementBean element) {
			this.ipAddress = element.getIpAddress();
			this.subnetMask = element.getSubnetMask();
		}
		
		/**
		 * Returns the actual IP address.
		 * 
		 * @return String representing the IP address
		 */
		public String getIpAddress() {
			return ipAddress;
		}
		
		/**
		 * This method is only used by the IPAdressDialog to notify the 
		 * listener apllied to this class 
		 * @param ipAddress
		 */
		public void setIpAddress(String ipAddress) {
			String oldIpAddress = this.ipAddress;
			this.ipAddress = ipAddress;
			
			firePropertyChange("ipAddress", oldIpAddress, ipAddress); //$NON-NLS-1$
		}

		/**
		 * Returns the actual subnet mask.
		 * 
		 * @return String representing the subnet mask IP address
		 */
		public String getSubnetMask() {
			return subnetMask;
		}
		
		/**
		 * This method is only used by the IPAdressDialog to notify the 
		 * listener apllied to this class 
		 */	
		public void setSubnetMask(String subnetMask) {		
			String oldSubnetMask = this.subnetMask;			
			this.subnetMask = subnetMask;
			
			firePropertyChange("subnetMask", oldSubnetMask, subnetMask); //$NON-NLS-1$
		}
		
		/**
		 * Returns true if the checkbox "connect to this device" is checked
		 * @return true if the checkbox is checked
		 */
		public boolean getConnect(){
			return connect;
			
		}
	  /**
	   * Sets the value of the checkbox "connect to this device".
	   */
		public void setConnect(boolean _connect){
			Boolean oldConnect = connect;	
			this.connect=_connect;
			
			firePropertyChange("connect", oldConnect, connect); //$NON-NLS-1$
			
		}
		
	}

  /**
   * Creates a new instance of an IPAddressDialog which is used for a single device
   * 
   * @param parentShell represents the parent shell of the displayed dialog
   * @param _element is the device which is edited by the dialog
   */
    protected IPAddressDialog(Shell parentShell, TCPElementBean _element) {
		super(parentShell);		
		this.element = _element;
		bean = new IPAddressDialogBean(_element);		
	}
    
    @Override
    protected Point getInitialSize() {
    	Point size = super.getInitialSize();
    	// Widens the computed size by 20 pixels and keeps the height.
    	return new Point(size.x + 20, size.y);
    }
    
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ConnectedDevicesControlMessages.IP_ADDRESS_DLG_TITLE);
	}
	
	/**
	 * Creates the dialog area for the edit dialog
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Order matters here. The edit controls and the checkbox must exist before
		// initDataBindings observes them. The checkbox value is set after binding so that it
		// reaches the widget. The validation listener is added last because the OK button it
		// enables is only created later, in createButtonBar.
		Composite area = (Composite) super.createDialogArea(parent);
		
		GridLayout gl_area = new GridLayout(1, false);		
		gl_area.marginWidth = 10;
		gl_area.horizontalSpacing = 0;
		area.setLayout(gl_area);

		// Create the edit controls
		createIPControls(area);
		
		// Create the checkBox to connect to this device
		btnConnectToThis = new Button(area, SWT.CHECK);
		GridData gd_btnConnectToThis = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnConnectToThis.verticalIndent = 5;
		btnConnectToThis.setLayoutData(gd_btnConnectToThis);
		btnConnectToThis.setText(ConnectedDevicesControlMessages.CONNECT_TO_THIS_DEVICE);
		
		// Create the bindings between the edit controls and the bean
		initDataBindings();
		
			
		// Initialise the checkBox to connect to this device.
		bean.setConnect(loadConnectPrefs() );
	
		// Add a PropertyChangeListener to the abstract bean of the IPDialog bean
		bean.addPropertyChangeListener(new PropertyChangeListener() {	
			// Any bean property event, including the checkbox, re-checks both fields.
			@Override
			public void propertyChange(PropertyChangeEvent evt) {	
				// If a property changes, validate the text field content
				 validate();
			}
		});
		
		

		return area;
	}
	
	/**
	 * Helper method to create the controls to enter the IP address and the subnet
	 * mask.
	 * @param area represents the parents composite
	 */
	protected void createIPControls(Composite area) {
		// Controls to show and edit the IP address 
		Label lblIPAddress = new Label(area, SWT.NONE);
		lblIPAddress.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblIPAddress.setText(ConnectedDevicesControlMessages.IP_ADDRESS_DLG_IP_LBL); //$NON-NLS-N$
		
		ipAddressControl = new IPAddressControl(area, SWT.CENTER);
		ipAddressControl.setFont(font);
		ipAddressControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		ipAddressControl.setFocus();
		// Decorate the control to show error message
		decorationIpAddress = new ControlDecoration(ipAddressControl, SWT.LEFT | SWT.TOP, area);
		decorationIpAddress.setImage(SWTResourceManager.getImage(IPAddressDialog.class, errorImagePath));
		decorationIpAddress.hide();		
		
		// Controls to show and edit the subnet mask 
		Label lblIPRange = new Label(area, SWT.NONE);
		lblIPRange.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblIPRange.setText(ConnectedDevicesControlMessages.IP_ADDRESS_DLG_MASK_LBL); //$NON-NLS-N$
		
		subnetMaskControl = new IPAddressControl(area, SWT.CENTER);
		subnetMaskControl.setFont(font);
		subnetMaskControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		// Decorate the control to show error message
		decorationSubnetMask = new ControlDecoration(subnetMaskControl, SWT.LEFT | SWT.TOP, area);
		decorationSubnetMask.setImage(SWTResourceManager.getImage(IPAddressDialog.class, errorImagePath));
		decorationSubnetMask.hide();		
	}
	
	/**
	 * Validates the value entered in the text field of the dialog
	 */
	protected boolean validate() {
		// Must run only after createButtonBar, since the OK button does not exist before that.
		Button okBtn = getButton(IDialogConstants.OK_ID);
		boolean validSubnetMask = validateSubnetMask(bean.getSubnetMask());
		boolean validIpAddress = true;
		
		validIpAddress = validateIpAddress(bean.getIpAddress(), bean.getSubnetMask());
 
		// Set to OK buton enabled, depending on the validity of the IP address
		// and the subnet mask
		okBtn.setEnabled(validSubnetMask && validIpAddress);
		// Control to given IP address
		if (validIpAddress) {
			decorate(decorationIpAddress, false, null);
		}
		else {
			decorate(decorationIpAddress, true, ConnectedDevicesControlMessages.IP_ADDRESS_DLG_ERROR_IP);
		}
		// Control to given subnet mask
		if (validSubnetMask) {
			decorate(decorationSubnetMask, false, null);
		}
		else {
			decorate(decorationSubnetMask, true, ConnectedDevicesControlMessages.IP_ADDRESS_DLG_ERROR_MASK);
		}
	
		// Return the validity of the entered data
		if ((validSubnetMask == true) && (validIpAddress == true)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * This overrides the inherited method to create the OK and 
	 * CANCEL buttons used in the dialog. The OK button is enabled depending
	 * on the validation of the entered data.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		
		// Disable the OK button depending on the validation
		// of the IP address and the subnet mask
		Button okBtn = getButton(IDialogConstants.OK_ID);
		// The listener only reacts to later changes, so the OK state for the values loaded from
		// the element is set here.
		okBtn.setEnabled(validateSubnetMask(bean.getSubnetMask()) && validateIpAddress(bean.getIpAddress(), bean.getSubnetMask()));
		
		// These casts rely on the JFace button bar using GridLayout and GridData.
		GridLayout layout = (GridLayout) ((Composite) control).getLayout();
		layout.marginWidth = 5;
		layout.horizontalSpacing = 0;
		layout.marginLeft = 0;
		((Composite) control).setLayout(layout);
		
		// reset layout data & grid alignment
		GridData layoutData = (GridData) ((Composite)control).getLayoutData();
		layoutData.horizontalAlignment = SWT.CENTER;
		((Composite)control).setLayoutData(layoutData);
		return control;
	}
	
	/**
	 * Is called if the IP dialog is closed with an <code>Ok</code>. 
	 */
	@Override
	protected void okPressed() {
		// The element is changed only here, so Cancel leaves it untouched. Through the bindings,
		// the control text equals the bean values.
		this.element.setIpAddress(ipAddressControl.getText());
		this.element.setSubnetMask(subnetMaskControl.getText());
		
		// Save the status of the "connect to this device" button
		boolean connect = bean.getConnect();
		saveConnectPrefs(connect);
		
		// Called last because it closes the dialog and disposes the controls read above.
		super.okPressed();
	}
	
    /**
     * Reads the value of the checkbutton in the persistence layer
     * @return true if connecting to this device should be done, false otherwise
     */
	public static boolean loadConnectPrefs(){
		// Same node and key as saveConnectPrefs. The setting is shared by all devices, not stored
		// per device.
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.shared"); //$NON-NLS-1$
		return prefs.getBoolean(CONNECT_TO_DEVICE_KEY,true);
	}
	
	/**
	 * Saves connect prefs for the device
	 */
	private static void saveConnectPrefs(boolean connect) {
	    IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.shared"); //$NON-NLS-1$
		prefs.putBoolean(CONNECT_TO_DEVICE_KEY, connect);	
		// Flush the preferences to the persistence layer
		try {
			// A failed flush is only logged; the value stays in the in-memory node.
			prefs.flush();
		} catch (BackingStoreException e) {
			Logger.getLogger(IPAddressDialog.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Returns the entered IP address
	 * @return the entered IP address as String (eg. "192.168.187.236"). See {@link java.lang.String}.
	 */
	public String getIPAddress() {
		// Returns the element's address, which reflects the edit only after OK.
		return this.element.getIpAddress();
	}
	
	/**
	 * Helper method to decorate the dialog elements in order to show
	 * the page errors to the user. If show == <code>true</code> a given message
	 * is shown together with a red bullet.
	 * @param decoration of <code>Control</code> to show the error messages
	 * @param show Describes if the error message should be shown
	 * @param msg The error message as a <code>String</code>
	 */
	private void decorate(ControlDecoration decoration, boolean show, String msg) {
		if (show) {
			decoration.show();
			decoration.setDescriptionText(msg);
		}
		else {
			decoration.hide();
		}
		
	}
	
	/**
	 * Validates the given subnet mask.
	 * @param netmask The subnet mask entered by the user in the dialog
	 * @return true of the subnet mask is valid, otherwise false. 
	 */
    protected boolean validateSubnetMask(String netmask) {
    	try {
    	String maskBinaryString = ipToBinaryString(netmask);
  	  	long maskLongValue = Long.parseLong(maskBinaryString, 2);
  	  			
    	return checkSubnetMask(maskLongValue);
    	} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
    		return false;
    	}
	}
    
    /**
	 * Validates the given IP address.
	 * @param ipAddress The ip address entered by the user in the dialog
	 * @param netmask The subnet mask entered by the user in the dialog
	 * @return true of the ip addresss is valid, otherwise false. 
     */
    protected boolean validateIpAddress(String ipAddress, String netmask) { 	
  	  // This four-part check guards only the IP address; the netmask below is parsed without it.
  	  String strOctets[] = ipAddress.split("\\."); //$NON-NLS-1$
    
  	  // check if  ip address consists of four octets
  	  if(strOctets.length != 4){
  		  return false;
  	  }

  	  try {
  	 String ipBinaryString = ipToBinaryString(ipAddress);
  	  long ipAddressLongValue = Long.parseLong(ipBinaryString, 2);
  	  
  	  String maskBinaryString = ipToBinaryString(netmask);
  	  String notMask = makeNotValue(maskBinaryString);
  	  long notMaskLongValue = Long.parseLong(notMask, 2); 	 
  	  // the host part must be neither all zeros nor all ones
  	  if((ipAddressLongValue & notMaskLongValue) == 0 ||
  	     (ipAddressLongValue & notMaskLongValue)== notMaskLongValue){
  		 return false;
  	  }
  	  } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
  		  return false;
  	  }
  	  
	return true;
	}
    
    /**
     * Converts a decimal IP address or subnet mask into a binary String
     * @param ipAddress decimal ip address or subet mask to convert
     * @return binary String of the given ipAddress
     */
    protected String ipToBinaryString(String ipAddress){
    	 long[] ipValues = new long[4];
  	  	// Parts after the fourth are ignored.
  	  	String strOctets[] = ipAddress.split("\\."); //$NON-NLS-1$
  	  	  	  
  	  	  	  ipValues[0]= Long.parseLong(strOctets[0]);
  	  	     String binaryOctet1 = Long.toBinaryString(ipValues[0]);
  	  	     if(binaryOctet1.length() < 8){
  	  	    	 binaryOctet1 = StringUtils.leftPad(binaryOctet1, 8, '0'); //$NON-NLS-1$
  	  	     }
  	  	  	  
  	  	  	ipValues[1]= Long.parseLong(strOctets[1]);
  	  		String binaryOctet2 = Long.toBinaryString(ipValues[1]);
  	  		if(binaryOctet2.length() < 8){
  	  	    	 binaryOctet2 = StringUtils.leftPad(binaryOctet2, 8, '0'); //$NON-NLS-1$
  	  	     }
  	  	  	  
  	  	  	ipValues[2]= Long.parseLong(strOctets[2]);
  	  		String binaryOctet3 = Long.toBinaryString(ipValues[2]);
  	  		if(binaryOctet3.length() < 8){
  	  	    	 binaryOctet3 = StringUtils.leftPad(binaryOctet3, 8, '0'); //$NON-NLS-1$
  	  	     }
  	  	  	ipValues[3]= Long.parseLong(strOctets[3]);
  	  		String binaryOctet4 = Long.toBinaryString(ipValues[3]);
  	  	 
  	  	    if(binaryOctet4.length() < 8){
  	  	    	 binaryOctet4 = StringUtils.leftPad(binaryOctet4, 8, '0'); //$NON-NLS-1$
  	  	     }
  	  	    // Build the corresponding binary IP Value;
  		    String binaryIp = binaryOctet1 + binaryOctet2 + binaryOctet3 + binaryOctet4;
  		    if (binaryIp.length() != 32) {
  		    	throw new NumberFormatException(ipAddress);
  		    }
  		    return binaryIp;
  		    
    }
    
    /**
     * Converts  a binary String into a String with the inverted binary  values. (Convert 10011000 into 01100111)
     * @param mask binary String to invert
     * @return the String with inverted values
     */
    protected String makeNotValue(String mask){
		String notString ="";
    
    	 // Characters other than 0 and 1 are dropped from the result.
    	 for(char netmaskChar : mask.toCharArray() ) {
			  if(String.valueOf(netmaskChar).equals("0")){ //$NON-NLS-1$
				  notString = notString.concat("1"); //$NON-NLS-1$
			  }
			  else if(String.valueOf(netmaskChar).equals("1")){ //$NON-NLS-1$
				  notString = notString.concat("0"); //$NON-NLS-1$
			  }  
		  }
    	 return notString;
    }
    
	/**
	 * Helper function to check the subnet mask for validity.
	 * @param dwSubnetMask The subnet mask value entered by the user as an <code>long</code>
	 * @return <code>true</code> if subnet mask is valid and <code>false</code> otherwise.
	 */
	  private boolean checkSubnetMask(long dwSubnetMask )
	  {

		  boolean fRes = true;			// Result of the Subnetmask check.

		  long   dwTempSubnetMask;	// Temporary used variable to check the Mask

		  long   fCurrentBit = 0;  // Bits of the subnet mask
		  long   fLastBit;         // Last bit which was checked. 


		  {
			  // As a long, 0xE0000000 stays positive (3758096384). Masks below it lack the top
			  // three bits and are rejected, so the shortest accepted prefix is /3.
			  long min = Long.decode("0xE0000000");
			  if(min > dwSubnetMask ){
				  return false;
			  }
		  }
		  {
			  // check the subnet mask
			  if ((dwSubnetMask & 3) > 0 )
			  {
				  // A mask with either of its two lowest bits set is rejected, so the longest
				  // accepted prefix is /30.
				  return false;
			  }

			  else     // OK
			  {      
				  // Get the Subnetmask and check all bits
				  for (dwTempSubnetMask = dwSubnetMask ; dwTempSubnetMask != 0 ; dwTempSubnetMask >>= 1) 
				  {
					  fLastBit = fCurrentBit ;
					  fCurrentBit = dwTempSubnetMask & 1 ;
					  fRes = fCurrentBit >= fLastBit ;
					  if (!fRes) return fRes ;
				  }
			  }
		  }
		  return fRes ;
	  }
	  
	  /**
	   * This method includes the code for the binding process of the different controls.
	   * @return the DataBindingContext which contains the controls and their bindings.
	   */
	  	private DataBindingContext initDataBindings() {
			// Null strategies give default two-way updates. Because of SWT.Modify, every keystroke
			// updates the bean and so triggers validate.
			DataBindingContext bindingContext = new DataBindingContext();
			//
			IObservableValue observeTextIpAddressObserveWidget = WidgetProperties.text(SWT.Modify).observe(ipAddressControl);
			// Property names must match the names passed to firePropertyChange in the bean.
			IObservableValue beanIpAddressObserveValue = BeanProperties.value("ipAddress").observe(bean); //$NON-NLS-1$
			bindingContext.bindValue(observeTextIpAddressObserveWidget, beanIpAddressObserveValue, null, null);
			//
			IObservableValue observeTextIpRangeObserveWidget = WidgetProperties.text(SWT.Modify).observe(subnetMaskControl);
			IObservableValue beanIpRangeObserveValue = BeanProperties.value("subnetMask").observe(bean); //$NON-NLS-1$
			bindingContext.bindValue(observeTextIpRangeObserveWidget, beanIpRangeObserveValue, null, null);
			//
			IObservableValue observeSelectionBtnConnectToThisObserveWidget =
					WidgetProperties.selection().observe(btnConnectToThis);
			IObservableValue connectBeanObserveValue = BeanProperties.value("connect").observe(bean); //$NON-NLS-1$
			bindingContext.bindValue(observeSelectionBtnConnectToThisObserveWidget,
					connectBeanObserveValue, null, null);
			//
			return bindingContext;
		}
}
