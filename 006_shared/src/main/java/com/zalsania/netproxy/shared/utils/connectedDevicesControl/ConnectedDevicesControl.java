/*
 * An SWT composite with a bottom CTabFolder holding a connected devices tab and a TCP
 * configuration tab, both driven by one ConnectedDevicesTabBean built from the driver settings.
 * The constructor always builds the TCP tab once to size the control, then disposes it unless the
 * bean reports TCP. After that, the bean's "tcp" property changes create or dispose the tab
 * through tabListener. Selecting a tab sends an information or warning text to the message
 * listeners held here. The other listener methods register directly on named bean properties. A
 * dispose listener cancels the devices tab and detaches everything.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDeviceSetup;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite with a tab folder holding the connected devices tab and
 * the TCP configuration tab.
 */
public class ConnectedDevicesControl extends Composite {

	private IDriverSettings driverSettings;
	private Shell shell;
	/**
	 * Passed through unchanged to the connected devices tab.
	 */
	private boolean fromConnectedDevices;
	private CTabFolder folder;
	
	// The left TAB
	private ConnectedDevicesTab tabConnectedDevices = null;
	// The right TAB
	private TCPConfigurationTab tabTCPConfiguration = null;
	
	/**
	 * The single model for the connected devices tab and for the delegating listener methods; its
	 * "tcp" property decides whether the TCP tab exists.
	 */
	private ConnectedDevicesTabBean connectedDevicesTabBean;
	
	// Listeners to attach when events from this control:
	private List<IConnectedDevicesControlMessageListener> msgListeners = new ArrayList<IConnectedDevicesControlMessageListener>();

	/**
	 * 
	 * Change of the "tcp" property
	 * 
	 */
	private PropertyChangeListener tabListener = event -> {
		// The new value must be a non-null Boolean for the cast. The tab is created only when the
		// value is true and no tab exists; every other case disposes the current tab and clears
		// the field.
		if ((boolean) event.getNewValue() && tabTCPConfiguration == null) {
			createTabTCPConfiguration(folder);
		} else {
			tabTCPConfiguration.dispose();
			tabTCPConfiguration = null;
		}
	};    
    
	/**
	 * Create the composite.
	 * @param parent
	 * @param driverSettings
	 * @param shell
	 * @param fromConnectedDevices
	 */
	public ConnectedDevicesControl(Composite parent, IDriverSettings driverSettings, Shell shell, boolean fromConnectedDevices) {
		// Style 0 means no style bits.
		super(parent, 0);
		
		this.shell = shell;
		this.fromConnectedDevices = fromConnectedDevices;
		this.driverSettings = driverSettings;
		
		// General layout
		setLayout(new GridLayout(1, false));
		
		// Tab folder
		folder = new CTabFolder(this, SWT.BOTTOM);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		GridLayout gl_container = new GridLayout(1, false);
		// Zero margins and spacing let the tab contents fill the folder's client area.
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.marginHeight = 0;
		gl_container.horizontalSpacing = 0;
		folder.setLayout(gl_container);
		
		// The selected tab gets a vertical gradient from white through white into the control's
		// background, with stops at 100 and 100 percent.
		folder.setSelectionBackground(
				new Color[] { 
						getDisplay().getSystemColor(SWT.COLOR_WHITE), 
						getDisplay().getSystemColor(SWT.COLOR_WHITE), 
						getBackground()
				}, 
				new int[] { 
						100, 
						100 
				}, 
				true);
		
		// Built before the tabs, because the connected devices tab and the "tcp" listener
		// registered on it both depend on it.
		connectedDevicesTabBean = new ConnectedDevicesTabBean(this.driverSettings);
		
		// Create tabs
		createTabConnectedDevices(folder);
		// The TCP tab is always built once here, even when TCP is off, so its size is available
		// for the minimum height below.
		createTabTCPConfiguration(folder);
		// Compute layout
		GridData gd_this = new GridData(GridData.FILL_BOTH);
		// Must run before the tab may be disposed below. For example, a TCP tab 300 pixels high
		// gives this control a minimum height of 340.
		gd_this.minimumHeight = tabTCPConfiguration.getSize().y + 40;
		setLayoutData(gd_this);
		
		// Hide the TCP configuration unless TCP is used
		if (!connectedDevicesTabBean.isTcp()) {
			tabTCPConfiguration.dispose();
			tabTCPConfiguration = null;
		}
		
		// Listen to tab selection
		folder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Compose with status line of dialogue
				ConnectedDevicesControlMessageEvent event;
				// Selecting the TCP tab reports its setup's warning with Warning severity when
				// there is one, and otherwise the TCP tab description as Information. Any other
				// item reports the connected devices description.
				if (e.item instanceof TCPConfigurationTab) {
					if (tabTCPConfiguration.getBean().getEthernetDeviceSetup().getWarningMessage().isEmpty()) {
						event = new ConnectedDevicesControlMessageEvent(ConnectedDevicesControl.this,
								ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_DESCRIPTION,
								ConnectedDevicesControlMessageEvent.Severity.Information);
					} else {
						event = new ConnectedDevicesControlMessageEvent(ConnectedDevicesControl.this,
								tabTCPConfiguration.getBean().getEthernetDeviceSetup().getWarningMessage(),
								ConnectedDevicesControlMessageEvent.Severity.Warning);
					}
				} else {
					event = new ConnectedDevicesControlMessageEvent(ConnectedDevicesControl.this,
							ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_DESCRIPTION,
							ConnectedDevicesControlMessageEvent.Severity.Information);
				}
				fireMessageListenerChanged(event);
			}
		});
		
		// Cancels through the connected devices tab and detaches tabListener before the widgets
		// go, so a later "tcp" change cannot reach a disposed folder. A listener, as disposing the
		// shell or parent disposes this control without calling dispose().
		addDisposeListener(e -> {
			tabConnectedDevices.performCancel();
			connectedDevicesTabBean.removePropertyChangeListener("tcp", tabListener);
			msgListeners.clear();
		});
	}
	


	public void init(AvailableDevice device) {
		connectedDevicesTabBean.init(device);
	}
	
	public CTabFolder getFolder() {
		return folder;
	}
	
	public void forceScan() {
		tabConnectedDevices.performScan();
	}
	
	public AvailableDevice getSelectedDevice() {
		// Returns null when the bean has no selection; otherwise returns the device behind the
		// selected element.
		if (null != connectedDevicesTabBean.getSelected()) {
			return connectedDevicesTabBean.getSelected().getAvailableDevice();
		}
		return null;
	}
	
	public AvailableDevice getDefaultDevice() {
		return connectedDevicesTabBean.getDefaultDevice();
	}
	
	// Delegate to Bean
	public void addSelectedDeviceListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.addPropertyChangeListener("selectedDevice", listener);		
	}
	public void removeSelectedDeviceListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.removePropertyChangeListener("selectedDevice", listener);		
	}
	public void addDevicesListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.addPropertyChangeListener("devices", listener);		
	}
	public void removeDevicesListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.removePropertyChangeListener("devices", listener);		
	}
	public void addScanningListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.addPropertyChangeListener("scanning", listener);		
	}
	public void removeScanningListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.removePropertyChangeListener("scanning", listener);		
	}
	/**
	 * Message listeners live in this control rather than in the bean. The list keeps duplicates,
	 * and remove drops only the first match.
	 */
	public void addMessageListener(IConnectedDevicesControlMessageListener listener) {
		msgListeners.add(listener);
	}
	public void removeMessageListener(IConnectedDevicesControlMessageListener listener) {
		msgListeners.remove(listener);
	}
	
	public void addDefaultDeviceListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.addPropertyChangeListener("defaultDevice", listener);		
	}
	
	public void removeDefaultDeviceListener(PropertyChangeListener listener) {
		connectedDevicesTabBean.removePropertyChangeListener("defaultDevice", listener);				
	}
	
	
	protected void fireMessageListenerChanged(ConnectedDevicesControlMessageEvent msgEvent) {
		// Listeners run in registration order. Adding or removing one while notifying makes the
		// list iterator throw ConcurrentModificationException.
		for (IConnectedDevicesControlMessageListener listener : msgListeners) {
			listener.messageEvent(msgEvent);
		}
	}
	
	/**
	 * Create the first TAB for connected devices
	 * 
	 * @param base
	 */
	private void createTabConnectedDevices(CTabFolder base) {
		// Registered here, once per construction, and removed again in the dispose listener.
		connectedDevicesTabBean.addPropertyChangeListener("tcp", tabListener);		
	
		tabConnectedDevices = new ConnectedDevicesTab(base, connectedDevicesTabBean, shell, fromConnectedDevices);
        tabConnectedDevices.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_LBL);
	}
	
	/**
	 * Create the second TAB for the TCP configuration
	 * 
	 * @param base
	 */
	private void createTabTCPConfiguration(CTabFolder base) {
		// Each call builds a fresh TCPConfigurationTabBean around a new EthernetDeviceSetup, so
		// nothing set in a previously disposed TCP tab carries over.
		tabTCPConfiguration = new TCPConfigurationTab(this, new TCPConfigurationTabBean(driverSettings, new EthernetDeviceSetup()), shell);
        tabTCPConfiguration.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_LBL);
	}
	
	
}
