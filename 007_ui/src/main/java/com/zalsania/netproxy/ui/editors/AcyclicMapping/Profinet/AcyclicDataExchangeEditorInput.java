/*
 * Wraps one PROFINET device's acyclic messaging configuration as an Eclipse editor input, so the
 * workbench can open, identify and restore an editor for it. saveState writes the device model ID
 * to a memento, and AcyclicDataExchangeEditorInputFactory, named by getFactoryId, reads it back to
 * rebuild the input. Equality and hashing depend only on the wrapped configuration.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Входные данные для редактора, в котором показывается настройка Acyclic Data Exchange, конфигурация для одного slave устройства PROFINET.
 */
public class AcyclicDataExchangeEditorInput implements IEditorInput, IPersistableElement 
{
	/**
	 * Memento key under which saveState stores the device model ID; the factory reads the same
	 * key, so both sides must use this constant.
	 */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.ProfinetAcyclicMessaging.name";
	
	private IProfinetAcyclicMessaging profinetAcyclicMessaging;
	
	public AcyclicDataExchangeEditorInput(IProfinetAcyclicMessaging profinetAcyclicMessaging)
	{
		this.profinetAcyclicMessaging = profinetAcyclicMessaging;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) 
	{
		// Only the device model ID is persisted, so restoring depends on a device model with that
		// ID existing in the project open at that time.
		memento.putString(NAME, profinetAcyclicMessaging.getDeviceModel().getID());
	}

	@Override
	public String getFactoryId() {
		return	AcyclicDataExchangeEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// Example: with EDITOR_NAME "Editor" and variant name "V1", the result is "Editor (V1)".
		return String.format("%s (%s)", 
			AcyclicDataExchangeEditorMessages.EDITOR_NAME,
			profinetAcyclicMessaging.getDeviceModel().getVariantName());
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning this lets the workbench call saveState and getFactoryId to store the input and
		// later restore it.
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}
	
	@Override
	public int hashCode() 
	{
		// Uses only the wrapped configuration, matching equals, so two inputs for the same
		// configuration are treated as the same editor input.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((profinetAcyclicMessaging == null) ? 0
						: profinetAcyclicMessaging.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AcyclicDataExchangeEditorInput other = (AcyclicDataExchangeEditorInput) obj;
		if (profinetAcyclicMessaging == null) 
		{
			if (other.profinetAcyclicMessaging != null)
				return false;
		} 
		else if (!profinetAcyclicMessaging.equals(other.profinetAcyclicMessaging))
			return false;
		return true;
	}

	public IProfinetAcyclicMessaging getProfinetAcyclicMessaging() {
		return profinetAcyclicMessaging;
	}
}
