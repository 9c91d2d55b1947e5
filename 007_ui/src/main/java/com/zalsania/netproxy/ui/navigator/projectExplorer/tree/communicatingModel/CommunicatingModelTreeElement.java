/*
 * Top-level "Communication Settings" node of a project, holding one ProtocolRootTreeElement per
 * device model of the project's device model manager. The constructor builds children from the
 * manager's current models and then subscribes to the manager's change events. Those events add
 * children, remove and dispose children, and refresh the viewer as models come and go. dispose
 * must run so the listener is detached from the manager.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

public class CommunicatingModelTreeElement extends ProjectTreeElement
{
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();
	
	private IDeviceModelManager deviceModelMngr;
	private PropertyChangeListener deviceModelChangeListener;

	public CommunicatingModelTreeElement(ColumnViewer viewer, INetProxyProject project)
	{
		super(viewer, project);
		
		// May be null; every later use of the manager is guarded, which leaves the node childless
		// and unsubscribed.
		this.deviceModelMngr = project.getDeviceModelManager();
		
		// Children are built from the manager's current models before the listener exists.
		initChildren();
		
		if (this.deviceModelMngr != null)
		{
			this.deviceModelChangeListener = new PropertyChangeListener() {
				
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					if (evt.getSource() instanceof IDeviceModelManager &&
							evt.getPropertyName() == "device model collection changed")
					{
						// Old and new values are taken as the whole model collections before and
						// after the change; the two comparer calls derive the added and removed
						// entries from them.
						Object[] oldValues = (Object[])evt.getOldValue();
						Object[] newValues = (Object[])evt.getNewValue();
						Object[] added = ArrayComparer.getAdded(oldValues, newValues);
						Object[] removed = ArrayComparer.getRemoved(oldValues, newValues);
						
						List<ProjectTreeElement> forRemoval = new ArrayList<>();
						// A removed model is matched to children by comparing each
						// ProtocolRootTreeElement's label with the model's ID; there is no break,
						// so every child with that label is collected.
						for (Object deviceModelItem : removed)
						{						
							for (Object treeElement : children)
							{
								if (deviceModelItem instanceof IDeviceModel &&
									treeElement instanceof ProtocolRootTreeElement)
								{
									ProtocolRootTreeElement deviceModelElem = (ProtocolRootTreeElement)treeElement;
									if (deviceModelElem.getLabel().equals(((IDeviceModel)deviceModelItem).getID()))
									{
										forRemoval.add(deviceModelElem);
									}
								}
							}
						}
						
						// Removal happens only after the scan above, so children is not modified
						// while it is being iterated; each removed child is also disposed.
						for (ProjectTreeElement forRemove : forRemoval)
						{
							children.remove(forRemove);
							forRemove.dispose();
						}
						
						for (Object deviceModelItem : added)
						{
							if (deviceModelItem instanceof IDeviceModel)
							{
								children.add(new ProtocolRootTreeElement(getViewer(), CommunicatingModelTreeElement.this, 
										(IDeviceModel)deviceModelItem));
							}
						}
						
						// The viewer is refreshed only when the comparison found at least one
						// addition or removal; an event that yields nothing on either side changes
						// no children and skips the refresh.
						if (!(removed.length == 0 && added.length == 0))
						{
							refresh(CommunicatingModelTreeElement.this);
						}
					}
					else
					{
						// Any other property name or source only writes a message to standard
						// error, and children stay as they are.
						System.err.println("CommunicatingModelTreeElement propertyChangeLisntener : wrong property or source");
					}
				}
			};
			
			((IBean)this.deviceModelMngr).addPropertyChangeListener(deviceModelChangeListener);
		}
	}

	private void initChildren()
	{
		if (this.deviceModelMngr != null)
		{
			for (IDeviceModel deviceModel : this.deviceModelMngr.getDeviceModels())
			{
				ProtocolRootTreeElement devModelTreeElem = new ProtocolRootTreeElement(getViewer(), this, 
						deviceModel);
				
				children.add(devModelTreeElem);
			}
		}
	}
	
	@Override
	public String getLabel()
	{
		return "Communication Settings";
	}

	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public void dispose() 
	{
		if (this.deviceModelMngr != null)
		{
			((IBean)this.deviceModelMngr).removePropertyChangeListener(deviceModelChangeListener);
		}

		super.dispose();
	}

	@Override
	public Object getModelObject()
	{
		return this.deviceModelMngr;
	}
}
