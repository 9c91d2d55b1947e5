/*
 * Tree node labelled "OPC UA" for a device model's OPC UA configuration, which serves as both its
 * model object and its error source. Its only child is an OPCUAActionsTreeElement created in the
 * constructor.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class OPCUATreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	private IDeviceModel deviceModel;
	
	public OPCUATreeElement(ProjectTreeElement parent, IDeviceModel deviceModel)
	{
		super(parent.getViewer(), parent);
		this.deviceModel = deviceModel;
		
		initChildren();
	}
	
	@Override
	public String getLabel()
	{
		return "OPC UA";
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
	
	@Override
	protected IErrorableObject getErrorableObject()
	{
		// Unlike the actions node, this method makes no null check, so the device model must be
		// non-null.
		return this.deviceModel.getOPCUAConfig();
	}

	@Override
	public Object getModelObject()
	{
		return this.deviceModel.getOPCUAConfig();
	}

	private void initChildren()
	{
		// The child is built once, and no listener rebuilds it if the OPC UA configuration changes
		// later.
		this.children.add(createChild());
	}
	
	private OPCUAActionsTreeElement createChild()
	{
		return new OPCUAActionsTreeElement(this, this.deviceModel);
	}
}
