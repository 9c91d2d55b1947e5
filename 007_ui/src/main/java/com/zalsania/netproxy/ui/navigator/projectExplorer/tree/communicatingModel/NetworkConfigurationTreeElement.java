/*
 * Abstract tree node labelled "Configuration" that wraps one network configuration below a parent
 * node. The configuration serves as its model object and, when it implements IErrorableObject, as
 * its error source.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public abstract class NetworkConfigurationTreeElement extends ProjectTreeElement
{
	/**
	 * Loaded once per class and shared by every instance.
	 */
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/networkConfiguration.png").createImage();
	
	protected INetworkConfiguration networkConfiguration;
	
	public NetworkConfigurationTreeElement(ProjectTreeElement parent, INetworkConfiguration networkConfiguration)
	{
		super(parent.getViewer(), parent);
		
		this.networkConfiguration = networkConfiguration;
	}

	public INetworkConfiguration getNetworkConfiguration()
	{
		return networkConfiguration;
	}
	
	@Override
	public String getLabel()
	{
		return "Configuration";
	}

	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public Object getModelObject()
	{
		return this.networkConfiguration;
	}

	@Override
	protected IErrorableObject getErrorableObject()
	{
		super.getErrorableObject();
		
		// Only a configuration that implements IErrorableObject is handed back as error source;
		// any other configuration makes the method yield null.
		if (this.networkConfiguration instanceof IErrorableObject)
		{
			return (IErrorableObject)this.networkConfiguration;
		}
		
		return null;
	}
}
