/*
 * Editor input for the web server view of one device, built from a config model and a device
 * model. Its name combines the web server title with the device ID, and saveState stores only that
 * ID under NAME for the factory named by getFactoryId.
 */
package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class WebServerInput extends BaseWebAndOPCUAEditorInput implements IPersistableElement {
	public static final String NAME = "com.zalsania.netproxy.ui.editors.webServer.name"; //$NON-NLS-1$

	public WebServerInput(ILabelDependentInstanceContainer configModel, IDeviceModel deviceModel) {
		super(configModel, deviceModel);
	}

	@Override
	public String getName() {
		// For a device ID "D1" the name is the WEB_SERVER text followed by " [D1]".
		return String.format("%s [%s]", WebAndOPCUAEditorMessages.WEB_SERVER, deviceModel.getID()); //$NON-NLS-1$
	}

	@Override
	public void saveState(IMemento memento) {
		memento.putString(NAME, deviceModel.getID());
	}

	@Override
	public String getFactoryId() {
		return WebServerInputFactory.class.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning itself lets the workbench persist the input through saveState and
		// getFactoryId.
		return this;
	}
}
