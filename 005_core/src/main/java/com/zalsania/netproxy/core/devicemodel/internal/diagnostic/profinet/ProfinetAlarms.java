/*
 * Holds an array of diagnostic configuration elements for a device model. Replacing the array
 * fires a "diagElements" event and then disposes the elements that were dropped. Disposing the
 * holder disposes every current element before the holder itself.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.Arrays;

public class ProfinetAlarms extends DisposableItem implements IProfinetAlarms {

	private final IDeviceModel deviceModel;
	/**
	 * Starts as an empty array, not null, so the getter and the dispose loop work before any set.
	 */
	private IDiagnosticConfigurationElement[] diagElements = new IProfinetAlarmsElement[0];
	
	public ProfinetAlarms(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;	
	}

	@Override
	public IDiagnosticConfigurationElement[] getDiagElements() {
		return diagElements;
	}
	
	@Override
	public void setDiagElements(IDiagnosticConfigurationElement[] elements) {
		// Removed elements are found against the old array before the field is replaced.
		Object[] removed = ArrayComparer.getRemoved(diagElements, elements);
		IDiagnosticConfigurationElement[] diagElements = this.diagElements;
		this.diagElements = elements;
		firePropertyChange("diagElements", diagElements, elements);
		// Disposal follows the event, so listeners get the dropped elements before they are
		// disposed, and each dropped element must be an IProfinetAlarmsElement.
		Arrays.asList(removed).forEach(obj -> ((IProfinetAlarmsElement)obj).dispose());
	}

	@Override
	public IDeviceModel getDeviceModel() {
		return this.deviceModel;
	}
	
	@Override
	public void dispose() {
		for (IDiagnosticConfigurationElement element : diagElements)
			element.dispose();
		super.dispose();
	}

}
