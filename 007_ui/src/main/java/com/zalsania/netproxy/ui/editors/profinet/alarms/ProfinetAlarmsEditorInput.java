/*
 * Describes one PROFINET alarms editor: it holds the alarms of a device model plus a slot and
 * subslot, and names the editor after the device variant. It saves itself into a memento that
 * ProfinetAlarmsEditorInputFactory reads back to rebuild an equal input. Whether two inputs count
 * as the same rests on the alarms object alone.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ProfinetAlarmsEditorInput implements IEditorInput, IPersistableElement {

	public static final String KEY_DEVICE_MODEL = "com.zalsania.netproxy.ui.editors.profinet.alarms.device.model";
	public static final String KEY_SLOT = "com.zalsania.netproxy.ui.editors.profinet.alarms.slot";
	public static final String KEY_SUBSLOT = "com.zalsania.netproxy.ui.editors.profinet.alarms.subslot";	

	private IProfinetAlarms alarms;
	/**
	 * -1 marks slot and subslot as unset, but the only constructor always overwrites both.
	 */
	private int slot = -1;
	private int subslot = -1;

	/**
	 * Default Konstruktor.
	 * 
	 * @param alarms	Alarms.
	 * @param slot		Slot.
	 * @param subslot	Subslot.
	 */
	public ProfinetAlarmsEditorInput(IProfinetAlarms alarms, int slot, int subslot) {
		this.alarms = alarms;
		this.slot = slot;
		this.subslot = subslot;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		return null;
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
		// Yields the localized ALARMS text followed by the device model's variant name in
		// parentheses, so alarms must not be null here.
		return String.format("%s (%s)", ProfinetAlarmsEditorMessages.ALARMS, alarms.getDeviceModel().getVariantName());
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning this makes the workbench call saveState and getFactoryId on this same object
		// when it persists open editors.
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public void saveState(IMemento memento) {
		// Stores the device model ID rather than the alarms object, because the factory finds the
		// model again by that ID.
		memento.putString(KEY_DEVICE_MODEL, alarms.getDeviceModel().getID());
		memento.putInteger(KEY_SLOT, slot);
		memento.putInteger(KEY_SUBSLOT, subslot);
	}

	@Override
	public String getFactoryId() {
		return ProfinetAlarmsEditorInputFactory.class.getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Überprüfe auf Objekt-Identität (wenn die Referenzen beider Seiten gleich sind).
		if (super.equals(obj)) {
			return true;
		}
		
		// Überprüfe, ob der Objekt-Typ korrekt ist.
		if (!(obj instanceof ProfinetAlarmsEditorInput)) {
			return false;
		}
		ProfinetAlarmsEditorInput other = (ProfinetAlarmsEditorInput)obj;
		// Two inputs are equal when they hold the same alarms instance; slot and subslot are not
		// compared, which keeps this in step with hashCode below.
		if (this.alarms == other.alarms) {
			return true;
		}
		
		return false;
	}	
	
	@Override
	public int hashCode() {
		return this.alarms.hashCode();
	}

	/**
	 * Gibt die Alarms zurück.
	 * 
	 * @return	Alarms.
	 */
	public IProfinetAlarms getAlarms() {
		return alarms;
	}

	/**
	 * Gibt den Slot zurück.
	 * 
	 * @return	Slot.
	 */
	public int getSlot() {
		return slot;
	}	
	
	/**
	 * Gibt den Subslot zurück.
	 * 
	 * @return	Subslot.
	 */
	public int getSubslot() {
		return subslot;
	}	
}
