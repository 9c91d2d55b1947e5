/*
 * Tree node labelled "Actions" that stands for the OPC UA elements of a device model. It exposes
 * the element collection as its model object and reports an element with errors as its error
 * source. A missing device model or OPC UA configuration gives null for both.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class OPCUAActionsTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	private IDeviceModel deviceModel;
	
	public OPCUAActionsTreeElement(ProjectTreeElement parent, IDeviceModel deviceModel)
	{
		super(parent.getViewer(), parent);
		this.deviceModel = deviceModel;
	}
	
	@Override
	public String getLabel()
	{
		return "Actions";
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
	public Object getModelObject()
	{
		// Null stays the result unless both the device model and its OPC UA configuration exist.
		Object retVal = null;
		if (this.deviceModel != null)
		{
			if (this.deviceModel.getOPCUAConfig() != null)
			{
				retVal = this.deviceModel.getOPCUAConfig().getElements();
			}
		}
		return retVal;
	}
	
	// Returns the first OPC UA element that has errors, or null if none
	@Override
    protected IErrorableObject getErrorableObject()
	{
		IOPCUAElement element = null;
		if (this.deviceModel != null)
		{
			if (this.deviceModel.getOPCUAConfig() != null)
			{
				for (IOPCUAElement candidate : this.deviceModel.getOPCUAConfig().getElements())
				{
					// Elements are checked in their collection order, and the cast assumes any
					// element with errors implements IErrorableObject.
					if(candidate.getErrors().length > 0)
					{
						return (IErrorableObject)candidate;
					}
				}
			}
		}
		
		return (IErrorableObject)element;
	}
}
