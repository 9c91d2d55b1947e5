package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * A class to be the editor input object passed to the {@link MQTTConnectionEditor} class.
 * 
 */
public class MQTTConnectionEditorInput implements IEditorInput, IPersistableElement
{
	/**
	 * Used as the key to store the device name in a memento.
	 */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.MQTTConnection.name";  //$NON-NLS-1$

	/**
	 * Used as the key to store the MQTT connection unique ID in a memento.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.editors.MQTTConnection.uniqueId";  //$NON-NLS-1$

	/** The device model that has the MQTT connection */
	private IDeviceModel deviceModel;

	/** The MQTT connection for this editor input */
	private IMQTTConnection connection;


	/**
	 * Constructs a new {@link MQTTConnectionEditorInput} object.
	 * 
	 * @param deviceModel
	 *            The {@link IDeviceModel} object that has the MQTT connection.
	 * @param connection
	 *            The {@link IMQTTConnection} object for the MQTT connection.
	 */
	public MQTTConnectionEditorInput(IDeviceModel deviceModel, IMQTTConnection connection)
	{
		super();
		this.deviceModel = deviceModel;
		this.connection = connection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(IMemento memento)
	{
		// The NAME key holds the device model ID, not a display name. The factory matches it
		// against IDeviceModel.getID().
		memento.putString(NAME, deviceModel.getID());
		// The ID is stored as a decimal string, because the factory reads it back with
		// Long.parseLong.
		memento.putString(ID, Long.toString(connection.getUniqueId()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFactoryId()
	{
		// The workbench uses this ID to find the factory when it restores the editor, so it must
		// equal the ID under which the factory is registered.
		return MQTTConnectionEditorInputFactory.class.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean exists()
	{
		// Returning false keeps this input out of the workbench's recently opened list.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		// Shows the localized editor name followed by the device ID, for example "<EDITOR_NAME>
		// [dev1]".
		return String.format("%s [%s]", MQTTConnectionEditorMessages.EDITOR_NAME, deviceModel.getID()); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IPersistableElement getPersistable()
	{
		// Returning this makes the workbench call saveState, so the editor can be restored on
		// restart.
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getToolTipText()
	{
		return getName();
	}

	/**
	 * Returns the {@link IDeviceModel} object that has the MQTT connection.
	 * 
	 * @return The {@link IDeviceModel} object that has the MQTT connection.
	 */
	public IDeviceModel getDeviceModel()
	{
		return deviceModel;
	}

	/**
	 * Returns the {@link IMQTTConnection} object for the MQTT connection.
	 * 
	 * @return The {@link IMQTTConnection} object for the MQTT connection.
	 */
	public IMQTTConnection getConnection()
	{
		return connection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// Must stay consistent with equals. Inputs for the same device and connection compare
		// equal, so the workbench reuses the open editor.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((connection == null) ? 0 : connection.hashCode());
		result = prime * result + ((deviceModel == null) ? 0 : deviceModel.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance is never equal to this class.
		if (getClass() != obj.getClass())
			return false;
		MQTTConnectionEditorInput other = (MQTTConnectionEditorInput) obj;
		if (connection == null)
		{
			if (other.connection != null)
				return false;
		}
		else if (!connection.equals(other.connection))
			return false;
		if (deviceModel == null)
		{
			if (other.deviceModel != null)
				return false;
		}
		else if (!deviceModel.equals(other.deviceModel))
			return false;
		return true;
	}
}
