package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * DeviceViewerFilter is a viewer filter for the transferred
 * data type "AvailableDeviceElement".
 * It consists of two switches: USB and TCP.
 * For both of them, the device associated with it is either 
 * shown or hidden, based on the bool value.
 * 
 * E.g. if USB = true -> the USB devices (COM...) will be shown.
 * 		if TCP = true -> the TCP devices (TCP...) will be shown.
 */
public class DeviceViewerFilter extends ViewerFilter {
	
	private boolean usb;
	private boolean tcp;
	
	/**
	 * Constructor.
	 * @param usb is the usb enabled state
	 * @param tcp is the tcp enabled state
	 */
	public DeviceViewerFilter(boolean usb, boolean tcp)
	{
		this.usb = usb;
		this.tcp = tcp;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(element instanceof AvailableDeviceElementBean)
		{
			// Filtering is by name prefix only. With USB off, "COM3" is hidden. Other names and
			// non-element objects always pass, even with both transports off.
			if(this.usb == false && ((AvailableDeviceElementBean)element).getDeviceName().startsWith("COM"))	//$NON-NLS-1$
				return false;
			else if(this.tcp == false && ((AvailableDeviceElementBean)element).getDeviceName().startsWith("TCP"))	//$NON-NLS-1$
				return false;
		}
		
		return true;
	}
}
