/*
 * Abstract "Network" category node under a ProtocolRootTreeElement that keeps the device model as
 * its model object and leaves filling its children to subclasses.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public abstract class NetworkTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();
	
	protected IDeviceModel deviceModel;
	
	public NetworkTreeElement(ProtocolRootTreeElement parent, IDeviceModel deviceModel)
	{
		super(parent.getViewer(), parent);
		
		this.deviceModel = deviceModel;
		
		// Invoked from this constructor, so a subclass's initChildren runs before that subclass's
		// field initializers and constructor body; only deviceModel is set at this point.
		initChildren();
	}
	
	protected abstract void initChildren();

	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public String getLabel()
	{
		return "Network";
	}
	
	@Override
	public Object getModelObject()
	{
		return deviceModel;
	}
}
