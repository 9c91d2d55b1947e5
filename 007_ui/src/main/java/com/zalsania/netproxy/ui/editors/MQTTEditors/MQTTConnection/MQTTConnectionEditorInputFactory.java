/*
 * Rebuilds an MQTT connection editor input from a memento written by
 * MQTTConnectionEditorInput.saveState, which stores the device model ID and the connection unique
 * ID. createElement reads both keys, scans the current project's device models for that ID, then
 * searches that device's MQTT connections for the unique ID. It returns null when there is no
 * project, when the matching device has no MQTT manager, or when nothing matches. The constructor
 * injects the project manager, so it runs before createElement uses it.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory to recreate {@link MQTTConnectionEditorInput} objects from memento.
 * 
 */
public class MQTTConnectionEditorInputFactory implements IElementFactory
{
	/** Reference to an {@link INetProxyProjectManager} object. */
	@Inject
	private INetProxyProjectManager projectMngr;

	/**
	 * Constructs a new {@link MQTTConnectionEditorInputFactory} object.
	 */
	public MQTTConnectionEditorInputFactory() {
    // Create DI context for this specific class and inject.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IAdaptable createElement(IMemento memento)
	{
		String editorName = memento.getString(MQTTConnectionEditorInput.NAME);
		// A missing or non-numeric ID makes parseLong throw NumberFormatException, which is not
		// caught here.
		Long id = Long.parseLong(memento.getString(MQTTConnectionEditorInput.ID));

		INetProxyProject project = projectMngr.getProject();
		if (project == null)
		{
			return null;

		}

		for (IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels())
		{
			if (editorName != null && editorName.equals(deviceModel.getID()))
			{
				// A matching device without an MQTT manager ends the search with null instead of
				// moving on to later devices.
				if (deviceModel.getMqttManager() == null)
				{
					return null;
				}
				List<IMQTTConnection> connectionsList = Arrays.asList(deviceModel.getMqttManager().getConnections());
				Optional<IMQTTConnection> opt = connectionsList.stream().filter(connection -> connection.getUniqueId() == id).findFirst();
				// If no connection matches, the loop goes on to any further devices with the same
				// ID.
				if (opt.isPresent())
				{
					return new MQTTConnectionEditorInput(deviceModel, opt.get());
				}
			}
		}
		return null;
	}
}
