package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A bean class to identify connected devices.
 */
public class ConnectedDevicesTabBean extends DisposableItem {

	public static final String PROP_DEVICES 	   = "devices";			//$NON-NLS-1$
	public static final String PROP_USB            = "usb";				//$NON-NLS-1$
	public static final String PROP_TCP            = "tcp";				//$NON-NLS-1$
	public static final String PROP_ELEMENTS = "elements";				//$NON-NLS-1$
	public static final String PROP_SELECTED = "selected";				//$NON-NLS-1$
	public static final String PROP_SELECTED_DEVICE = "selectedDevice";	//$NON-NLS-1$
	public static final String PROP_FILTERS = "filters";				//$NON-NLS-1$
	public static final String PROP_SCANNING = "scanning";				//$NON-NLS-1$
	public static final String PROP_DEFAULT = "default";				//$NON-NLS-1$
	public static final String PROP_DEFAULT_DEVICE = "defaultDevice";	//$NON-NLS-1$
	
	
	private IDriverSettings driverSettings; /* driver settings */
	
	private AvailableDevice[] devices;
	private AvailableDeviceElementBean[] elements = new AvailableDeviceElementBean[0];
	private AvailableDeviceElementBean selected ;			// selected element
	private AvailableDeviceElementBean def      ;			// use as default element
	private boolean usb        = true;						// usb enabled
	private boolean tcp        = true;						// tcp enabled
	private boolean scanning  = false;						// currently scanning
	private ViewerFilter[] filters = new ViewerFilter[0];	// filter for elements list
	/**
	 * Registered only on each element's "useDefault" property, so the event source is always an
	 * element of this bean. At most one element keeps the flag set, and its name plus serial is
	 * the default stored in the driver settings.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			
			// remove old default system devices
			boolean oldValue = (Boolean) evt.getOldValue();
			if(oldValue)
			{
				driverSettings.setUseAsDefault("");		//$NON-NLS-1$
				setDefault(null);
			}
			
			// store new default system device (if selected)
			boolean newValue = (Boolean) evt.getNewValue();
			if(newValue)
			{
				// Clearing the other flags first fires this listener again for the previous
				// default, which wipes the stored default. The source's value is written only
				// after that loop, so it is not overwritten.
				AvailableDeviceElementBean source = (AvailableDeviceElementBean) evt.getSource();
				
				// deactivate useDefault flag for other devices
				for(AvailableDeviceElementBean element : elements)
					if(source != element)
						element.setUseDefault(false);
				
				driverSettings.setUseAsDefault(composeDefaultString(source));
				setDefault(source) ;
			}	
		}
	};
	
	/**
	 * The constructor.
	 * 
	 * @param driverSettings
	 *            the driver settings related to the tabbed property page
	 */
	public ConnectedDevicesTabBean(IDriverSettings driverSettings)
	{
		this.driverSettings = driverSettings;
		// The settings override the field initializers of true. Filters are built here from both
		// states, as setUsb and setTcp do.
		this.usb = this.driverSettings.isEnabledUsbCommunication();
		this.tcp = this.driverSettings.isEnabledTcpCommunication();
		if(!(this.tcp && this.usb))
			this.filters = new ViewerFilter[]{new DeviceViewerFilter(this.usb, this.tcp)};
	}
	
	@Override
	public void dispose() {

		// kill the listeners
		ArrayComparer.refreshListeners(elements, new AvailableDeviceElementBean[0], listener, "useDefault"); //$NON-NLS-1$
		
		super.dispose();
	}
	
	/**
	 * Initializes the devices and their elements.
	 * @param device is the device to select
	 */
	public void init(AvailableDevice device)
	{	
		// If not null, initially select transfered device. 
		setDevices(driverSettings.getDevices().toArray(new AvailableDevice[0]));	// init devices
		// Rebuilding the elements also reapplies the stored default and moves the listener onto
		// the new beans. This must happen before the selection lookup below, which searches the
		// new elements.
		convertDevices();															// convert devices to elements
		// With a null device the current selection is left unchanged.
		if(device == null)
			return;
		for(AvailableDeviceElementBean element : elements)
			if(element.getAvailableDevice().equals(device))
			{
				setSelected(element);							// associated element has been found, select device
				break;
			}
	}

	/**
	 * Converts a list of devices into a list of elements.
	 */
	public void convertDevices()
	{
		// abort if not inited
		if(devices == null)
			return;
		
		// Every call creates new element beans. Existing elements are replaced, never reused.
		List<AvailableDeviceElementBean> list = new ArrayList<AvailableDeviceElementBean>();
		
		// create element for each device
		for (AvailableDevice availableDevice : devices)
		{
			AvailableDeviceElementBean element = new AvailableDeviceElementBean();
			element.setAvailableDevice(availableDevice);
			list.add(element);
		}
		
		// finally set the devices
		setElements(list.toArray(new AvailableDeviceElementBean[0]));
	}
	
	/**
	 * Returns the devices.
	 */
	public AvailableDevice[] getDevices() {
		return devices;
	}
	
	/**
	 * Fires a property change event PROP_DEVICES.
	 * Sets the devices.
	 * @param devices the devices to set.
	 */
	public void setDevices(AvailableDevice[] devices) {
		AvailableDevice[] oldDevices = this.devices;
		// Only the device array changes here. Elements are rebuilt only when convertDevices is
		// called.
		this.devices = devices;
		firePropertyChange(PROP_DEVICES, oldDevices, devices);
	}
	
	/**
	 * Returns the elements.
	 * @return
	 */
	public AvailableDeviceElementBean[] getElements() {
		return elements;
	}

	/**
	 * Sets the elements.
	 * Fires a property change event on property PROP_ELEMENTS.
	 * @param elements
	 */
	public void setElements(AvailableDeviceElementBean[] elements) {
		
		AvailableDeviceElementBean[] oldElements = this.elements;
		AvailableDeviceElementBean[] oldValue = this.elements;
		this.elements = elements;
		
		// The elements event fires before the default is matched, so listeners see elements whose
		// flag may still be unset.
		firePropertyChange(PROP_ELEMENTS, oldValue, this.elements);
		
		// set default element (if existing)
		// =================================
		for(AvailableDeviceElementBean element : this.elements)
			if(composeDefaultString(element).equals(driverSettings.getUseAsDefault()))
			{
				// Only the first match is flagged. The listener is attached afterwards, so this
				// call does not clear other flags or write the settings again, unless the element
				// object was already in the old array.
				element.setUseDefault(true);
				setDefault(element) ;
				break;
			}
		
		// update listeners
		ArrayComparer.refreshListeners(oldElements, this.elements, listener, "useDefault"); //$NON-NLS-1$
	}
	
	/**
	 * Composes a default string for an AvailableDeviceElement.
	 * @param element the device element
	 * @return
	 */
	private String composeDefaultString(AvailableDeviceElementBean element)
	{
		// The key is the two values concatenated with no separator. For example, name "cifX0" and
		// serial "123" give "cifX0123".
		return element.getDeviceName() + element.getSerialNumber();
	}
	

	/**
	 * Returns the selected element.
	 * @return
	 */
	public AvailableDeviceElementBean getSelected() {
		return selected;
	}

	/**
	 * Fires a property change event on property PROP_SELECTED.
	 * Sets the selected device by setting its selected element.
	 * @param selected
	 */
	public void setSelected(AvailableDeviceElementBean selected) {
		
		// retrieve old selected device
		AvailableDevice old = getSelectedDevice();
		
		// The previous device was captured before the field changed, so the second event carries
		// the device of the old element.
		AvailableDeviceElementBean oldSelected = this.selected;
		this.selected = selected;
		firePropertyChange(PROP_SELECTED, oldSelected, this.selected);
		
		// notify changed device
		firePropertyChange(PROP_SELECTED_DEVICE, old, getSelectedDevice());
	}
	
	/**
	 * Returns the selected device.
	 * @return null if no element has been selected.
	 */
	public AvailableDevice getSelectedDevice()
	{
		return (selected != null) ? selected.getAvailableDevice() : null;
	}
	
	/**
	 * Returns the default element.
	 * @return
	 */
	public AvailableDeviceElementBean getDefault() {
		return def;
	}

	/**
	 * Fires a property change event on property PROP_DEFAULT.
	 * Sets the default device.
	 * @param def
	 */
	public void setDefault(AvailableDeviceElementBean def) {
		
		// retrieve old default device
		AvailableDevice old = getDefaultDevice();
				
		// The previous default device was captured before the field changed, so the second event
		// carries the old device.
		AvailableDeviceElementBean oldDef   = this.def;
		this.def = def;
		firePropertyChange(PROP_DEFAULT, oldDef, this.def);
		
		// notify changed default device
		firePropertyChange(PROP_DEFAULT_DEVICE, old, getDefaultDevice());
	}
	
	/**
	 * Returns the default device.
	 * @return null if no default element has been set.
	 */
	public AvailableDevice getDefaultDevice()
	{
		return (def != null) ? def.getAvailableDevice() : null;
	}
	
	/**
	 * Returns the usb enabled state.
	 * @return
	 */
	public boolean isUsb() {
		return usb;
	}
	
	/**
	 * Fires a property change event on property PROP_USB.
	 * Sets the usb enabled state.
	 * Updates list of filters.
	 * @param usb
	 */
	public void setUsb(boolean usb) {
		// Boxed so firePropertyChange gets an object. The new state is also written to the driver
		// settings.
		Boolean oldValue = this.usb;
		this.usb = usb ;
		firePropertyChange(PROP_USB, oldValue, this.usb);
		
		// update driverSettings
		driverSettings.enableUsbCommunication(this.usb);

		// update filters
		if(tcp && this.usb)
			setFilters(new ViewerFilter[0]);
		else
			setFilters(new ViewerFilter[]{new DeviceViewerFilter(this.usb, this.tcp)});
	}

	/**
	 * Returns the tcp enabled state.
	 * @return
	 */
	public boolean isTcp() {
		return tcp;
	}

	/**
	 * Fires a property change event on property PROP_TCP.
	 * Sets the tcp enabled state.
	 * Updates list of filters.
	 * @param tcp
	 */
	public void setTcp(boolean tcp) {
		// Same as setUsb: with both transports on, the filter list is empty; otherwise it holds
		// one filter built from both current states.
		Boolean oldValue = this.tcp;
		this.tcp = tcp ;
		firePropertyChange(PROP_TCP, oldValue, this.tcp);
		
		// update driverSettings
		driverSettings.enableTcpCommunication(this.tcp);
		
		// update filters
		if(this.tcp && usb)
			setFilters(new ViewerFilter[0]);
		else
			setFilters(new ViewerFilter[]{new DeviceViewerFilter(this.usb, this.tcp)});
	}

	/**
	 * Returns the scanning state.
	 * @return
	 */
	public boolean isScanning() {
		return scanning;
	}

	/**
	 * Fires a property change event on property PROP_SCANNING.
	 * Sets the scanning state.
	 * @param scanning
	 */
	public void setScanning(boolean scanning) {
		Boolean oldValue = this.scanning;
		this.scanning = scanning ;
		firePropertyChange(PROP_SCANNING, oldValue, this.scanning);
	}

	/**
	 * @return the filters
	 */
	public ViewerFilter[] getFilters() {
		return filters;
	}

	/**
	 * @param filters the filters to set
	 */
	public void setFilters(ViewerFilter[] filters) {
		ViewerFilter[] oldFilters = this.filters;
		this.filters = filters ;
		firePropertyChange(PROP_FILTERS, oldFilters, this.filters);
	}
	
	/**
	 * Returns the driver settings.
	 */
	public IDriverSettings getDriverSettings()
	{
		return driverSettings;
	}

	/**
	 * Utility class to compare two arrays
	 */
	private static class ArrayComparer {
		/**
		 * Returns removed entries from both arrays.
	     * @param oldArray
	     * @param newArray
	     * @return
	     */
		public static Object[] getRemoved(final Object[] oldArray, final Object[] newArray)
		{
			// These are entries of the old array that are absent from the new one. For example,
			// old [a,b] and new [b,c] give [a].
			return getMissing(oldArray, newArray);
		}
		
		/**
		 * Returns added entries from both arrays.
	     * @param oldArray
	     * @param newArray
	     * @return
	     */
		public static Object[] getAdded(final Object[] oldArray, final Object[] newArray)
		{
			// Same comparison with the arrays swapped. For example, old [a,b] and new [b,c] give
			// [c].
			return getMissing(newArray, oldArray);
		}
		
		/**
		 * Returns missing entries between 
		 * the first and second array.
	     * @param fromArray
	     * @param inArray
	     * @return
	     */
		private static Object[] getMissing(final Object[] fromArray, final Object[] inArray)
		{
			// Set difference by equals and hashCode. Duplicates collapse and order is lost.
			// Neither array may be null.
			HashSet<Object> set = new HashSet<Object>(Arrays.asList(fromArray));
			set.removeAll(new HashSet<Object>(Arrays.asList(inArray)));
			
			return set.toArray();		
		}

		/**
		 * Removes the property listener from removed objects and
		 * adds the property listener to added objects.
		 * @param oldArray 
		 * @param newArray
		 * @param listener
		 * @param property
		 */
		public static void refreshListeners(Object[] oldArray, Object[] newArray, PropertyChangeListener listener, String property)
		{
			// validate
			if(listener == null)
				return;
			
			// retrieve arrays
			Object[] removed 	= ArrayComparer.getRemoved(oldArray, newArray);
			// Entries present in both arrays appear in neither result, so they keep their single
			// registration and are not registered twice.
			Object[] added   	= ArrayComparer.getAdded(oldArray, newArray);
			
			// unregister listeners
			for(Object entry : removed)
				if(entry instanceof AbstractBean)
					((AbstractBean) entry).removePropertyChangeListener(property, listener);
			
			// register listeners
			for(Object entry : added)
				if(entry instanceof AbstractBean)
					((AbstractBean) entry).addPropertyChangeListener(property, listener);			
		}
	}
}
