/*
 * Tree node labelled "MQTT" that lists one MQTTConnectionTreeElement per connection of a device
 * model's MQTT manager. At construction it builds children from the manager's current connections
 * and then listens to the manager's "connections" property. Later additions and removals are
 * mirrored into children, and the viewer is refreshed. dispose detaches that listener before the
 * base class cleans up.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class MQTTTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	private IDeviceModel deviceModel;
	private IMQTTManager manager;
	
	/**
	 * Created as a field initializer, so it already exists when the constructor calls initChildren
	 * and registers it.
	 */
	private PropertyChangeListener managerListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			Object[] newConfigs = (Object[])evt.getNewValue();
			Object[] oldConfigs = (Object[])evt.getOldValue();
			
			Object[] added = ArrayComparer.getAdded(oldConfigs, newConfigs);
			Object[] removed = ArrayComparer.getRemoved(oldConfigs, newConfigs);
			
			// New connections are appended first, so the removal search below scans these new
			// children too.
			for(Object o : added)
			{
				IMQTTConnection connection = (IMQTTConnection)o;
				children.add(createChild(connection));
			}
			
			List<MQTTConnectionTreeElement> forRemoval = new ArrayList<>();
			for(Object o : removed)
			{
				for(ProjectTreeElement treeElem : children)
				{
					// The cast assumes every child is an MQTTConnectionTreeElement, which holds
					// while children are filled only through createChild.
					MQTTConnectionTreeElement elem = (MQTTConnectionTreeElement)treeElem;
					
					// Matching is by identity, and the break stops at the first child holding that
					// connection.
					if(elem.getConnection() == o)
					{
						forRemoval.add(elem);
						break;
					}
				}
			}
			
			children.removeAll(forRemoval);
			
			for(MQTTConnectionTreeElement elem : forRemoval)
			{
				elem.dispose();
			}
			
			// Refresh runs after every event, even when nothing was added or removed.
			refresh(MQTTTreeElement.this);
		}
	};

	public MQTTTreeElement(ProjectTreeElement parent, IDeviceModel deviceModel)
	{
		super(parent.getViewer(), parent);
		this.deviceModel = deviceModel;
		
		// The device model must be non-null here, and a null MQTT manager would fail in
		// initChildren.
		this.manager = this.deviceModel.getMqttManager();
		
		initChildren();
	}

	private void initChildren()
	{
		for(IMQTTConnection connection : this.manager.getConnections())
		{
			children.add(createChild(connection));
		}
		
		this.manager.addPropertyChangeListener("connections", this.managerListener);
	}
	
	private MQTTConnectionTreeElement createChild(IMQTTConnection connection)
	{
		return new MQTTConnectionTreeElement(this, this.deviceModel, connection);
	}

	@Override
	public String getLabel()
	{
		return "MQTT";
	}

	@Override
	public Image getImage()
	{
		return image;
	}

	@Override
	public void dispose()
	{
		this.manager.removePropertyChangeListener("connections", this.managerListener);
		super.dispose();
	}

	public IDeviceModel getDeviceModel()
	{
		return deviceModel;
	}
	
	public IMQTTManager getManager()
	{
		return manager;
	}
	
	@Override
	protected IErrorableObject getErrorableObject()
	{
		if (this.manager.getComponentInfo() instanceof IErrorableObject)
		{
			return (IErrorableObject)this.manager.getComponentInfo();
		}
		
		return null;
	}

	@Override
	public Object getModelObject()
	{
		return this.manager;
	}

}
