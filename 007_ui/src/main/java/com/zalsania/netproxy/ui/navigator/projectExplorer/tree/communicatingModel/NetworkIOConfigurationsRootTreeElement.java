/*
 * Abstract category node whose children mirror the configurations of a network I/O configuration
 * manager. Subclasses choose the node built for each configuration through createChild. The
 * constructor fills children from the current configurations and then subscribes to the manager's
 * "configurations" property. Later additions and removals update children, dispose removed nodes
 * and refresh the viewer.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class NetworkIOConfigurationsRootTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

	private INetworkIOConfigurationManager manager;

	private PropertyChangeListener managerListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			Object[] newConfigs = (Object[])evt.getNewValue();
			Object[] oldConfigs = (Object[])evt.getOldValue();
			
			Object[] added = ArrayComparer.getAdded(oldConfigs, newConfigs);
			Object[] removed = ArrayComparer.getRemoved(oldConfigs, newConfigs);
			
			for(Object o : added)
			{
				INetworkIOConfiguration config = (INetworkIOConfiguration)o;
				children.add(createChild(config));
			}
			
			List<NetworkIOConfigurationTreeElement> forRemoval = new ArrayList<>();
			for(Object o : removed)
			{
				for(ProjectTreeElement treeElem : children)
				{
					// This cast requires createChild to return NetworkIOConfigurationTreeElement
					// instances, although its declared type is wider; any other child type makes
					// this listener throw a ClassCastException.
					NetworkIOConfigurationTreeElement elem = (NetworkIOConfigurationTreeElement)treeElem;
					
					// Comparison is by identity, and the break stops at the first child wrapping
					// that configuration.
					if(elem.getCofiguration() == o)
					{
						forRemoval.add(elem);
						break;
					}
				}
			}
					
			children.removeAll(forRemoval);
			
			for(NetworkIOConfigurationTreeElement elem : forRemoval)
			{
				elem.dispose();
			}
			
			refresh(NetworkIOConfigurationsRootTreeElement.this);
		}
	};

	public NetworkIOConfigurationsRootTreeElement(ProjectTreeElement parent, INetworkIOConfigurationManager manager)
	{
		super(parent.getViewer(), parent);
		this.manager = manager;

		initChildren();
	}

	private void initChildren()
	{
		for(INetworkIOConfiguration config : this.manager.getConfigurations())
		{
			children.add(createChild(config));
		}
		
		this.manager.addPropertyChangeListener("configurations", this.managerListener);
	}
	
	/**
	 * Called from the constructor through initChildren, before the subclass's field initializers
	 * run, so implementations must not depend on their own instance fields.
	 */
	protected abstract ProjectTreeElement createChild(INetworkIOConfiguration config);

	@Override
	public Image getImage()
	{
		return image;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		
		this.manager.removePropertyChangeListener("configurations", this.managerListener);
	}

	@Override
	public Object getModelObject()
	{
		return this.manager;
	}
}
