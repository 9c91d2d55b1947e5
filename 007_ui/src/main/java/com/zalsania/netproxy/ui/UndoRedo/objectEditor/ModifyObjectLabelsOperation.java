/*
 * Records one bean-property change on an object definition so the Eclipse operation history can
 * undo and redo it. execute changes nothing, so the operation acts only through redo, which writes
 * newValue, and undo, which writes oldValue, both by property name through BeanUtils with the
 * listeners' undo/redo flag raised. Before undo writes, a disposed definition is swapped for the
 * one found by the search utilities. Undo then walks the saved tree of device models, OPC UA
 * elements and MQTT connections to copy their saved settings back onto the matching live objects.
 * dispose also removes the operation from UndoRedoUtils.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyObjectLabelsOperation extends AbstractOperation
{
	/**
	 * Gives access to the shared listeners object, which holds the undo/redo flag and the search
	 * utilities used to find live replacements for disposed objects.
	 */
	private IUndoRedoListener base;

	private IObjectDefinition objDef;
	/**
	 * Bean property name passed to BeanUtils, so it must name a settable property of the
	 * definition.
	 */
	private String property;
	private Object oldValue;
	private Object newValue;

	/**
	 * Saved tree read only by undo: root children holding device models, their children holding
	 * OPC UA elements or MQTT connections, connection children holding configurations whose first
	 * child holds an Integer element index. When it is null, undo skips recovery.
	 */
	private UndoRedoSaveItem oldElements;

	public ModifyObjectLabelsOperation(String label, IUndoContext context, IUndoRedoListener base, IObjectDefinition objDef, String property, Object oldValue, Object newValue, UndoRedoSaveItem oldElements)
	{
		super(label);
		this.addContext(context);
		this.base = base;

		this.objDef = objDef;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;

		this.oldElements = oldElements;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		try
		{
			// The flag is raised around the setter so listeners can tell this change comes from
			// undo/redo. Every path that sets it true resets it to false.
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(objDef, property, newValue);
		} catch( IllegalAccessException | InvocationTargetException e )
		{
			// A reflective failure is reported as cancel rather than thrown; the finally block
			// still clears the flag.
			return Status.CANCEL_STATUS;
		} finally
		{
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		try
		{
			// A disposed definition is looked up again before the write; if the search finds
			// nothing, the old reference is kept.
			if( objDef.isDisposed() )
				updateElement();

			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(objDef, property, oldValue);

			// Runs while the flag is still raised, so the restored settings also reach listeners
			// as undo/redo changes.
			if( oldElements != null )
				recovery();
		} catch( IllegalAccessException | InvocationTargetException e )
		{
			return Status.CANCEL_STATUS;
		} finally
		{
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	@Override
	public void dispose()
	{
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateElement()
	{
		IObjectDefinition newObjDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(objDef);

		if( newObjDef != null )
			objDef = newObjDef;
	}

	private void recovery()
	{
		// With no saved children there is nothing to restore.
		if( oldElements.getChildrens().isEmpty() )
			return;

		for( UndoRedoSaveItem child : oldElements.getChildrens() )
		{
			// Only device-model children are handled; any other saved object is ignored.
			if( child.getObject() instanceof IDeviceModel )
				recoveryDeviceModel(child);
		}
	}

	private void recoveryDeviceModel(UndoRedoSaveItem item)
	{
		IDeviceModel deviceModel = (IDeviceModel) item.getObject();

		// A disposed device model is resolved to its live counterpart; if none is found, its whole
		// saved subtree is skipped.
		if( deviceModel.isDisposed() )
		{
			deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);

			if( deviceModel == null )
				return;
		}

		for( UndoRedoSaveItem undoRedoSaveItem : item.getChildrens() )
		{
			// Children that are neither OPC UA elements nor MQTT connections are ignored.
			if( undoRedoSaveItem.getObject() instanceof IOPCUAElement )
				recoveryOPCUA(undoRedoSaveItem, deviceModel);
			else
			if( undoRedoSaveItem.getObject() instanceof IMQTTConnection )
				recoveryMQTT(undoRedoSaveItem, deviceModel);
		}
	}

	private void recoveryOPCUA(UndoRedoSaveItem opcuaItem, IDeviceModel deviceModel)
	{
		IOPCUAElement opcuaElement = (IOPCUAElement) opcuaItem.getObject();
		IInstance instance = opcuaElement.getInstance();

		if( instance.isDisposed() )
		{
			// The instance is searched within the device model's variant, so it is matched against
			// the current model rather than the saved one.
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), instance);

			if( instance == null )
				return;
		}

		// Without an OPC UA configuration there is no element to restore into.
		if( deviceModel.getOPCUAConfig() == null )
			return;

		// Only the first element bound to the resolved instance gets the saved write flag; all
		// other fields are left as they are.
		for( IOPCUAElement iopcuaElement : deviceModel.getOPCUAConfig().getElements() )
		{
			if( iopcuaElement.getInstance().equals(instance) )
			{
				iopcuaElement.setWrite(opcuaElement.isWrite());
				break;
			}
		}
	}

	private void recoveryMQTT(UndoRedoSaveItem mqttConnectionItem, IDeviceModel deviceModel)
	{
		IMQTTConnection mqttConnection = (IMQTTConnection) mqttConnectionItem.getObject();

		if( mqttConnection.isDisposed() )
		{
			mqttConnection = base.getUndoRedoListeners().getSearchUtils().searchMQTTConnection(deviceModel, mqttConnection);

			if( mqttConnection == null )
				return;
		}

		for( UndoRedoSaveItem child : mqttConnectionItem.getChildrens() )
			recoveryMQTTConfig(child, mqttConnection, deviceModel);
	}

	private void recoveryMQTTConfig(UndoRedoSaveItem mqttConfigItem, IMQTTConnection mqttConnection, IDeviceModel deviceModel)
	{
		IMQTTConfiguration mqttConfig = (IMQTTConfiguration) mqttConfigItem.getObject();
		IObjectElement objectElement = mqttConfig.getElement().getObjectElement();

		if( objectElement.isDisposed() )
		{
			// A disposed element is recovered by its saved position in the definition. For
			// example, index 2 with three elements picks the third, while index 3 with three
			// elements is out of range and the configuration is skipped.
			int index = (int) mqttConfigItem.getChildrens().get(0).getObject();

			if( index < objDef.getElements().length )
				objectElement = objDef.getElements()[index];
			else
				return;
		}

		IInstance instance = mqttConfig.getElement().getInstance();

		if( instance.isDisposed() )
		{
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), instance);

			if( instance == null )
				return;
		}

		// A configuration matches only when both its instance and its object element equal the
		// resolved ones. The first match receives the saved connection ID, encoding, flags, QoS
		// and topic.
		for( IMQTTConfiguration mqttConfiguration : mqttConnection.getConfigs() )
		{
			if( mqttConfiguration.getElement().getInstance().equals(instance) && mqttConfiguration.getElement().getObjectElement().equals(objectElement) )
			{
				mqttConfiguration.setConnectionID(mqttConfig.getConnectionID());
				mqttConfiguration.setEncoding(mqttConfig.getEncoding());
				mqttConfiguration.setFlags(mqttConfig.getFlags());
				mqttConfiguration.setQos(mqttConfig.getQos());
				mqttConfiguration.setTopic(mqttConfig.getTopic());
				break;
			}
		}
	}
}
