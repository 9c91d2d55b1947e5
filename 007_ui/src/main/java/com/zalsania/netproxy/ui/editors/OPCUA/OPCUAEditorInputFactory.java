package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * A factory to be used with the element factory extension point in order to re-create {@link OPCUAEditorInput} instances.
 */
public class OPCUAEditorInputFactory implements IElementFactory {

	/**
	 * Our project manager is injected which gives access to the currently active project which
	 * is used to obtain the device model that is stored inside the memento.
	 */
	@Inject 
	private INetProxyProjectManager projectMngr;

	/**
	 * Public constructor
	 */
	public OPCUAEditorInputFactory() {
		// inject our fields from the Eclipse context of this bundle
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	/**
	 * Creates a new instance of a {@link OPCUAEditorInput} from a given <code>memento</code>.
	 * Attempts to look up the corresponding IDeviceModel object and associate it with the new {@link OPCUAEditorInput}.
	 */
	@Override
	public IAdaptable createElement(IMemento memento) {

		// attempt to query the id of the device model that
		// was passed to the workbench part
		String deviceModelId = memento.getString(OPCUAEditorInput.KEY);

		// projectMngr is filled by the injection in the constructor, so it is set before the
		// workbench calls this method.
		final INetProxyProject project = projectMngr.getProject();
		if (project == null) {
			// we do not create any inputs if there are no projects loaded
			return null;
		}
		// look up all device models
		for (IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels()) {				
			// compare the IDs and verify that the connection has an OPC UA configuration
			if (deviceModelId != null && deviceModelId.equals( deviceModel.getID()) && deviceModel.getOPCUAConfig() != null)  {
					// The first match wins if IDs repeat.
					return new OPCUAEditorInput(deviceModel);										
			}
		}
		// return null when we were not able to restore the editor input
		return null;
	}
}
