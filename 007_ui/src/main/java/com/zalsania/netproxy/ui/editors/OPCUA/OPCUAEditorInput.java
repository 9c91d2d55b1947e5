package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * The OPCUAEditorInput is the IEditorInput implementation specifically tailored to be used for the OPC UA editor.
 * It is also responsible to persist enough data so that the workbench can restore the editor when the application
 * is restarted.
 */
public class OPCUAEditorInput implements IEditorInput, IPersistableElement {

	/** 
	 * The key that is used to store the {@link IDeviceModel}'s ID as the key inside the memento that
	 * is passed in the {@link #saveState(IMemento)} method.
	 */
	public static final String KEY = "com.zalsania.netproxy.ui.editors.opcUa.name";

	/**
	 * Never null in practice: saveState, getName and hashCode dereference it without a check.
	 */
	private IDeviceModel deviceModel;

	/**
	 * Public constructor
	 * @param deviceModel The IDeviceModel instance to associate to the editor input.
	 */
	public OPCUAEditorInput(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Returns the device model associated with this object.
	 * @return the deviceModel
	 */
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// we do not need to implement the adapter pattern here
		return null;
	}

	/**
	 * May be called by the workbench to persist enough data so that the part can be restored
	 * when the application is restarted.
	 */
	@Override
	public void saveState(IMemento memento) {
		// The ID stored here is the only thing the factory reads back; the editor reopens only if
		// a device model with this ID exists then.
		memento.putString(KEY, deviceModel.getID());
	}

	/**
	 * Must name the class registered with the element factory extension point, or the memento
	 * cannot be turned back into an input.
	 */
	@Override
	public String getFactoryId() {
		// the factory we will save the workbench part with
		return OPCUAEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's list of recently opened files.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		// no need to supply an image for this element
		return null;
	}

	@Override
	public String getName() {
		return String.format("OPC UA [%s]", deviceModel.getID()); //$NON-NLS-1$
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			return true;
		}

		if (!(obj instanceof OPCUAEditorInput)) {
			return false;
		}
		// editor inputs are equal if their device models are equal
		if (deviceModel == ((OPCUAEditorInput)obj).deviceModel) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return deviceModel.hashCode();
	}

}
