package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDeviceSetup;

import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;

/**
 * Bean behind the TCP scanning tab. Its elements mirror the found devices of the
 * EthernetDeviceSetup, and start and end addresses are written through to the driver settings.
 */
public class TCPConfigurationTabBean extends DisposableItem {

	public static final String PROP_USE_IP_RANGE = "useIPRange";
	public static final String PROP_ELEMENTS = "elements";
	public static final String PROP_IP_ADDRESS = "ipAddress";
	public static final String PROP_IP_RANGE = "ipRange";

	private DataBindingContext m_bindingContext;
	private IDriverSettings driverSettings;
	private boolean useIPRange = false;
	private TCPElementBean[] elements = new TCPElementBean[0];
	private String ipAddress = "0.0.0.0";
	private String ipRange = "0.0.0.0";

	private EthernetDeviceSetup ethernetDeviceSetup;

	/**
	 * A logger
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Constructor for a java bean representing a tab item.
	 * 
	 * @param driverSettings
	 * @param ethernetDeviceSetup
	 */
	public TCPConfigurationTabBean(IDriverSettings driverSettings, EthernetDeviceSetup ethernetDeviceSetup) {
		this.driverSettings = driverSettings;
		this.ethernetDeviceSetup = ethernetDeviceSetup;
		// Set up before the addresses are read; the initial sync fills elements from the devices
		// already found.
		m_bindingContext = initDataBinding();
		// init IP address
		ipAddress = driverSettings.getStartIpAddress();
		String range = driverSettings.getEndtIpAddress();
		if (!range.isEmpty()) {
			this.ipRange = range;
		}
		// if range different from 0.0.0.0 then use range
		this.setUseIPRange(!ipRange.equals("0.0.0.0"));
	}

	@Override
	public void dispose() {
		// Each element owns its own binding context, so each is disposed here.
		for (TCPElementBean tcpElementBean : elements) {
			tcpElementBean.dispose();
		}

		// Get rid of the data binding context
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());

		super.dispose();
	}

	/**
	 * Watches the list of found Ethernet devices and if one is added it generate a
	 * TCPElement.
	 */
	private DataBindingContext initDataBinding() {

		// Initialise the data binding context
		DataBindingContext m_bindingContext = new DataBindingContext();

		// This is the target list which will be populated to drive the UI
		IObservableList thisElements = BeanProperties.list("elements").observe(this);

		// This is the model list - we listen to this (and only this) to add new items
		IObservableList modelElements = BeanProperties.list("foundDevices").observe(ethernetDeviceSetup);

		// Add converter to ensure the bean (target) is populated with the correct entity (model) data
		UpdateListStrategy modelToTarget = new UpdateListStrategy();
		modelToTarget.setConverter(new Converter(EthernetDevice.class, TCPElementBean.class) {
			@Override
			public Object convert(Object fromObject) {
				TCPElementBean element = new TCPElementBean();
				element.setCoreModel((EthernetDevice) fromObject);
				return element;
			}
		});

		// Bind the lists together
		m_bindingContext.bindList(thisElements, modelElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER),
									modelToTarget);

		return m_bindingContext;
	}

	/**
	 * @return The driver settings associated with this tab.
	 */
	public IDriverSettings getDriverSettings() {
		return driverSettings;
	}

	/**
	 * Is IP Range used
	 */
	public boolean isUseIPRange() {
		return useIPRange;
	}

	public EthernetDeviceSetup getEthernetDeviceSetup() {
		return ethernetDeviceSetup;
	}

	/**
	 * Set if IP Range is used.
	 * 
	 * @param useIPRange If true use other then 0.0.0.0 IP address
	 */
	public void setUseIPRange(boolean useIPRange) {
		Boolean oldUseIPRange = this.useIPRange;
		this.useIPRange = useIPRange;
		this.firePropertyChange(TCPConfigurationTabBean.PROP_USE_IP_RANGE, oldUseIPRange, useIPRange);
		// Set ip range to 0.0.0.0 if useIPRange is false
		if (!this.useIPRange) {
			this.setIpRange("0.0.0.0");
		}
	}

	/**
	 * Return all elements
	 */
	public TCPElementBean[] getElements() {
		return elements;
	}

	/**
	 * Set all elements.
	 * 
	 * @param elements
	 */
	public void setElements(TCPElementBean[] elements) {
		String macs = "";
		for (TCPElementBean elbean : elements) {
			if (elbean.getCoreModel() instanceof DcpDevice) {
				macs += "DCP(" + elbean.getMacAddress() + ")   ";
			}
			else {
				macs += "netIdent(" + elbean.getMacAddress() + ")   ";
			}
		}
		// Logs the MAC of every element each time the list is replaced, not just the new ones.
		this.logger.info("TCP scanning UI: Elements in the UI bean changed: " + macs);
		TCPElementBean[] oldElements = this.elements;
		this.elements = elements;
		this.firePropertyChange(TCPConfigurationTabBean.PROP_ELEMENTS, oldElements, elements);
	}

	/**
	 * @return The IP address where the scanning should start.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		String oldIpAddress = this.ipAddress;
		this.ipAddress = ipAddress;
		this.firePropertyChange(TCPConfigurationTabBean.PROP_IP_ADDRESS, oldIpAddress, ipAddress);
		// Written after the event and on every call, even when the value is unchanged.
		this.driverSettings.setStartIpAddress(ipAddress);
	}

	/**
	 * @return The IP address where the scanning ends or 0.0.0.0 if scanning only
	 *         starting IP address.
	 */
	public String getIpRange() {
		return ipRange;
	}

	public void setIpRange(String ipRange) {
		String oldIpRange = this.ipRange;
		this.ipRange = ipRange;
		this.firePropertyChange(TCPConfigurationTabBean.PROP_IP_RANGE, oldIpRange, ipRange);
		// As with the start address, the driver settings are updated on every call.
		this.driverSettings.setEndIpAddress(ipRange);
	}
}
