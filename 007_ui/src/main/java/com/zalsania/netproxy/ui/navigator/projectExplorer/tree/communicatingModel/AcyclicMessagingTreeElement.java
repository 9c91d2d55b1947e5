/*
 * Abstract navigator tree node that wraps one acyclic messaging object below a parent node and
 * shares the parent's viewer. Every instance of every subclass shows the same default icon.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public abstract class AcyclicMessagingTreeElement extends ProjectTreeElement
{
	/**
	 * Created once when the class loads and shared by all instances; getImage hands out this one
	 * image.
	 */
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();
	
	protected IAcyclicMessaging acyclicMessaging;
	
	public AcyclicMessagingTreeElement(ProjectTreeElement parent, IAcyclicMessaging acyclicMessaging)
	{
		super(parent.getViewer(), parent);
		this.acyclicMessaging = acyclicMessaging;
	}

	@Override
	public Image getImage() 
	{
		return image;
	}

	public IAcyclicMessaging getAcyclicMessaging() 
	{
		return acyclicMessaging;
	}
	
	

}
