/*
 * Abstract tree node for one network I/O configuration, labelled with the configuration's own name
 * and using the configuration as both model object and error source.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public abstract class NetworkIOConfigurationTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	protected INetworkIOConfiguration config;

	public NetworkIOConfigurationTreeElement(ProjectTreeElement parent, INetworkIOConfiguration config)
	{
		super(parent.getViewer(), parent);
		this.config = config;
	}
	
	@Override
	public String getLabel()
	{
		// The name is read on each call, so a renamed configuration shows its new name once the
		// viewer refreshes.
		return this.config.getName();
	}

	@Override
	public Image getImage()
	{
		return image;
	}

	public INetworkIOConfiguration getCofiguration()
	{
		return config;
	}
	
	@Override
	public Object getModelObject()
	{
		return this.config;
	}
	
	@Override
	protected IErrorableObject getErrorableObject()
	{
		// Returned without a check or cast, so an INetworkIOConfiguration is usable directly as an
		// IErrorableObject.
		return this.config;
	}
}
