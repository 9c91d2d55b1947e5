/*
 * Leaf tree node labelled "Connection" that stands for one MQTT connection of a device model and
 * uses its parent's viewer. It adds no children and registers no listeners, and its dispose only
 * defers to the base class.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class MQTTConnectionTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	private IDeviceModel deviceModel;
	private IMQTTConnection connection;
	
	public MQTTConnectionTreeElement(ProjectTreeElement parent, IDeviceModel deviceModel, IMQTTConnection connection)
	{
		super(parent.getViewer(), parent);
		this.deviceModel = deviceModel;
		this.connection = connection;
	}
	
	@Override
	public String getLabel()
	{
		return "Connection";
	}

	@Override
	public Image getImage()
	{
		return image;
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	public IDeviceModel getDeviceModel()
	{
		return deviceModel;
	}

	public IMQTTConnection getConnection()
	{
		return connection;
	}
	
	/**
	 * The connection is reported as the error source only when it implements IErrorableObject;
	 * otherwise null is returned. The same connection object also serves as the model object
	 * below.
	 */
	@Override
	protected IErrorableObject getErrorableObject()
	{
		if (this.connection instanceof IErrorableObject)
		{
			return (IErrorableObject)this.connection;
		}
		
		return null;
	}

	@Override
	public Object getModelObject()
	{
		return this.connection;
	}
}
