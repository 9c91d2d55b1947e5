/*
 * Extends the IP address dialog of a device element with a gateway field, which is validated
 * together with the inherited address and subnet mask. The gateway text is bound two-way to an
 * inner bean seeded from the element's DcpDevice. Each change of that bean runs validate, which
 * toggles the OK button and an error decoration beside the field. The OK button's first state is
 * computed once when the button bar is built, and on OK the field text is stored on the DcpDevice
 * as its gateway.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;
import com.zalsania.netproxy.shared.utils.IPAddressControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class IPAddressWithGatewayDialog extends IPAddressDialog {

	/**
	 * Classpath resource path, loaded through this class with SWTResourceManager to get the icon
	 * for the gateway error decoration.
	 */
	private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif";

	private TCPElementBean element;
	private IPAddressWithGatewayDialogBean bean;
	private IPAddressControl gatewayControl;

	private ControlDecoration decorationGateway;

	/**
	 * Holds the gateway string being edited; setGateway fires a "gateway" change, which both the
	 * binding and the validation listener rely on.
	 */
	private class IPAddressWithGatewayDialogBean extends AbstractBean {
		private String gateway = "0.0.0.0";

		public IPAddressWithGatewayDialogBean(TCPElementBean element) {
			this.gateway = ((DcpDevice) element.getCoreModel()).getGateway();
		}

		public String getGateway() {
			return gateway;
		}

		public void setGateway(String gateway) {
			String oldGateway = this.gateway;
			this.gateway = gateway;
			this.firePropertyChange("gateway", oldGateway, gateway);
		}
	}

	protected IPAddressWithGatewayDialog(Shell parentShell, TCPElementBean element) {
		super(parentShell, element);
		this.element = element;
		this.bean = new IPAddressWithGatewayDialogBean(element);
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// Widens the inherited size by 20 pixels, so 400 x 300 becomes 420 x 300, making room for
		// the gateway row.
		return new Point(size.x + 20, size.y);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ConnectedDevicesControlMessages.IP_ADDRESS_DLG_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// initDataBindings observes gatewayControl, so that control must already exist at this
		// point; the validation listener is attached only after the binding is set up.
		initDataBindings();

		bean.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		});
		return area;
	}

	@Override
	protected void createIPControls(Composite area) {
		super.createIPControls(area);

		Label lblGateway = new Label(area, SWT.NONE);
		lblGateway.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblGateway.setText(ConnectedDevicesControlMessages.IP_ADDRESS_DLG_GATEWAY_LBL);

		// The gateway field takes focus, and its error decoration, drawn in area at the field's
		// top left, starts hidden until validation fails.
		gatewayControl = new IPAddressControl(area, SWT.CENTER);
		gatewayControl.setFont(font);
		gatewayControl.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1));
		gatewayControl.setFocus();
		decorationGateway = new ControlDecoration(gatewayControl, SWT.LEFT | SWT.TOP, area);
		decorationGateway.setImage(SWTResourceManager.getImage(IPAddressWithGatewayDialog.class, errorImagePath));
		decorationGateway.hide();
	}

	/**
	 * Combines the inherited check with the gateway check: the OK button follows the combined
	 * result, the decoration follows the gateway result alone, and the combined result is
	 * returned.
	 */
	@Override
	protected boolean validate() {
		boolean resultSuper = super.validate();
		Button okBtn = getButton(OK);
		boolean validGateway = validateGateway(super.bean.getIpAddress(), super.bean.getSubnetMask(), this.bean.getGateway());
		okBtn.setEnabled(resultSuper && validGateway);
		if (validGateway) {
			decorate(decorationGateway, false, null);
		}
		else {
			decorate(decorationGateway, true, ConnectedDevicesControlMessages.IP_ADDRESS_DLG_ERROR_GATEWAY);
		}
		return (resultSuper && validGateway) ? true : false;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		Button okBtn = getButton(OK);
		// Runs the same three checks once to set the initial OK state, because validate runs only
		// after the gateway bean changes.
		okBtn.setEnabled(validateSubnetMask(super.bean.getSubnetMask())
							&& validateIpAddress(super.bean.getIpAddress(), super.bean.getSubnetMask())
							&& validateGateway(super.bean.getIpAddress(), super.bean.getSubnetMask(), this.bean.getGateway()));
		// Assumes the inherited button bar is a Composite with a GridLayout and GridData; the bar
		// gets 5-pixel side margins, no spacing and centred alignment.
		GridLayout layout = (GridLayout) ((Composite) control).getLayout();
		layout.marginWidth = 5;
		layout.horizontalSpacing = 0;
		layout.marginLeft = 0;

		((Composite) control).setLayout(layout);

		GridData layoutData = (GridData) ((Composite) control).getLayoutData();
		layoutData.horizontalAlignment = SWT.CENTER;
		((Composite) control).setLayoutData(layoutData);
		return control;
	}

	@Override
	protected void okPressed() {
		((DcpDevice) this.element.getCoreModel()).setGateway(this.gatewayControl.getText());
		super.okPressed();
	}

	@Override
	public String getIPAddress() {
		// Returns the element's current IP address rather than a value the dialog holds.
		return this.element.getIpAddress();
	}

	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// SWT.Modify makes each keystroke push the text into the bean, so validation runs on every
		// edit; the null strategies give default updates in both directions.
		IObservableValue observeTextGatewayObserveWidget = WidgetProperties.text(SWT.Modify)
																			.observe(this.gatewayControl);
		IObservableValue beanGatewayObserveValue = BeanProperties.value("gateway").observe(this.bean);
		bindingContext.bindValue(observeTextGatewayObserveWidget, beanGatewayObserveValue, null, null);
		return bindingContext;
	}

	/**
	 * Showing also sets the hover text; hiding leaves the previous text in place.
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
	 * Returns false for an address without exactly four dot-separated parts (for example "10.0.0"
	 * splits into 3), for a gateway equal to the address, or when any parse fails.
	 */
	private boolean validateGateway(String ipAddress, String netmask, String gateway) {
		if (ipAddress.split("\\.").length != 4) {
			return false;
		}
		if (ipAddress.equals(gateway)) {
			return false;
		}

		try {
		String ip = ipToBinaryString(ipAddress);
		long ipAddressLongValue = Long.parseLong(ip, 2);

		String mask = ipToBinaryString(netmask);
		long netmaskLongValue = Long.parseLong(mask, 2);

		String notMask = makeNotValue(mask);
		long notMaskLongValue = Long.parseLong(notMask, 2);

		String gate = ipToBinaryString(gateway);
		long gatewayLongValue = Long.parseLong(gate, 2);

		long ipAndMask = ipAddressLongValue & netmaskLongValue;
		long gatewayAndMask = gatewayLongValue & netmaskLongValue;

		// Rejects a gateway whose bits selected by notMask are all set; if notMask parses to zero,
		// this holds for every gateway, so every gateway is rejected.
		if (((gatewayLongValue & notMaskLongValue) == notMaskLongValue)) {
			return false;
		}

		if (!gateway.equals("0.0.0.0") && ((gatewayLongValue & notMaskLongValue) == 0)) {
			return false;
		}

		if (!gateway.equals("0.0.0.0") && ipAndMask != gatewayAndMask) {
			return false;
		}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return false;
		}

		return true;
	}
}
