/*
 * Identifies which device model's MQTT component info an editor shows. It holds both objects, and
 * equals and hashCode use both, so two inputs for the same pair count as the same input.
 * Persistence keeps only the device model ID: saveState writes it, and the factory named by
 * getFactoryId looks the device up again and fetches its component info.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class MQTTComponentInfoEditorInput implements IEditorInput, IPersistableElement {

	public static final String NAME = "com.zalsania.netproxy.ui.editors.MQTTComponentInfo.name";
	private IDeviceModel deviceModel;
	private IMQTTComponentInformation componentInfo;

	public MQTTComponentInfoEditorInput(IDeviceModel deviceModel, IMQTTComponentInformation componentInfo) {
		this.deviceModel = deviceModel;
		this.componentInfo = componentInfo;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {

		// Only the device ID is stored; the component info is fetched again from the device's MQTT
		// manager when the factory rebuilds the input.
		memento.putString(NAME, deviceModel.getID());
	}

	@Override
	public String getFactoryId() {
		// The workbench uses this name to find the factory that reads back the memento written by
		// saveState.
		return MQTTComponentInfoEditorInputFactory.class.getName();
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
		// For example, an EDITOR_NAME of "N" and a device ID of "d1" give "N [d1]"; the tooltip
		// reuses this text.
		return String.format("%s [%s]", MQTTComponentInfoEditorMessages.EDITOR_NAME, deviceModel.getID());
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return this.getName();
	}

	public IMQTTComponentInformation getComponentInfo() {
		return componentInfo;
	}

	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Mirrors equals on the same two fields, with null fields counted as 0, so equal inputs hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((componentInfo == null) ? 0 : componentInfo.hashCode());
		result = prime * result + ((deviceModel == null) ? 0 : deviceModel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		MQTTComponentInfoEditorInput other = (MQTTComponentInfoEditorInput) obj;
		if(componentInfo == null) {
			if(other.componentInfo != null) {
				return false;
			}
		} else if(!componentInfo.equals(other.componentInfo)) {
			return false;
		}
		if(deviceModel == null) {
			if(other.deviceModel != null) {
				return false;
			}
		} else if(!deviceModel.equals(other.deviceModel)) {
			return false;
		}
		return true;
	}
}
