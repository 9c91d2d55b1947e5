/*
 * Abstract editor input carrying a label dependent configuration and its device model. Subclasses
 * supply getName, which is also used as the tooltip. Identity rests on the configuration alone.
 * equals additionally needs the exact same class, so inputs of two different subclasses on one
 * configuration are not equal.
 */
package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input of the {@link WebAndOPCUAEditor}: a device model's label dependent configuration
 * (e.g. its Web server). Two inputs on the same configuration are equal, so it opens once.
 */
public abstract class BaseWebAndOPCUAEditorInput implements IEditorInput {

	protected final ILabelDependentInstanceContainer configModel;
	/**
	 * Not part of equality: two inputs on one configuration with different device models count as
	 * equal.
	 */
	protected final IDeviceModel deviceModel;

	public BaseWebAndOPCUAEditorInput(ILabelDependentInstanceContainer configModel, IDeviceModel deviceModel) {
		this.configModel = configModel;
		this.deviceModel = deviceModel;
	}

	public ILabelDependentInstanceContainer getConfigModel() {
		return configModel;
	}

	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	@Override
	public boolean exists() {
		// Together with the null persistable below, this means the workbench does not restore the
		// input after a restart.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// No adapters are offered; every request returns null.
		return null;
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null configModel. This matches equals, which treats two
		// inputs of one class with null configurations as equal.
		return Objects.hashCode(configModel);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass()
				&& Objects.equals(configModel, ((BaseWebAndOPCUAEditorInput) obj).configModel);
	}
}
