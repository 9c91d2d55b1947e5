package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPNetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetNetworkTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Root tree element of a device model tree.
 */
public class ProtocolRootTreeElement extends ProjectTreeElement
{
    /**
	 * The device model of the tree. 
	 */
    protected IDeviceModel deviceModel;
    /**
     * Kept in a field so that dispose removes the same listener instance that was registered on
     * the model.
     */
    private PropertyChangeListener propertyChangeListener;
    /**
     * Stays null when the device model is null or its protocol is not one of the three handled
     * below; getImage then returns null.
     */
    private Image image = null;

    /**
	 * Create a new ProtocolRootTreeElement.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param parent
	 *            the parent tree element
	 * @param deviceModel
	 *            the device model
	 */
    public ProtocolRootTreeElement(ColumnViewer viewer, ProjectTreeElement parent, IDeviceModel deviceModel)
    {
        super(viewer, parent);
        this.deviceModel = deviceModel;

        // A null device model gets no image, no listener and no children.
        if (deviceModel != null)
        {
            if (deviceModel.getProtocol() == FieldbusProtocol.ETHERNET_IP)
            {
                image = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/ethernetip.png");
            }
            else if (deviceModel.getProtocol() == FieldbusProtocol.PROFINET_IO)
            {
                image = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/profinet.png");
            }
            else if (deviceModel.getProtocol() == FieldbusProtocol.NONE)
            {
                image = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/available_module_root.gif");
            }

            // Only four property names are handled and any other event is ignored. An ID change
            // only relabels this element, while a config change first rebuilds the matching child
            // and then refreshes.
            propertyChangeListener = new PropertyChangeListener()
            {
				@Override
				public void propertyChange(PropertyChangeEvent evt)
                {
                    if (evt.getPropertyName().equals("ID")) //$NON-NLS-1$
                    {
                        update(ProtocolRootTreeElement.this);
                    }
                    else if ((evt.getPropertyName().equals("webServerConfig")) //$NON-NLS-1$
                        || (evt.getPropertyName().equals("m_OPCUAConfig"))
                        || (evt.getPropertyName().equals("mqttManager"))) //$NON-NLS-1$
                    {
                        // The new value is cast to the type that property carries. A null value
                        // removes the matching child and a non-null value replaces or adds one.
                        if (evt.getPropertyName().equals("webServerConfig")) //$NON-NLS-1$
                        {
                            updateWebServer((ILabelDependentInstanceContainer) evt.getNewValue());
                        }
                        else if (evt.getPropertyName().equals("m_OPCUAConfig")) //$NON-NLS-1$
                        {
                            updateOPCUA((ILabelDependentInstanceContainer) evt.getNewValue());
                        }
                        else if (evt.getPropertyName().equals("mqttManager")) //$NON-NLS-1$
                        {
                            updateMQTT((IMQTTManager) evt.getNewValue());
                        }
                        // Refresh runs after the children list has changed so the viewer sees the
                        // new structure. Update then redraws this element's label and image.
                        refresh(ProtocolRootTreeElement.this);
                        update(ProtocolRootTreeElement.this);
                    }
                }
            };
            deviceModel.addPropertyChangeListener(propertyChangeListener);
        }
        // Children are built from the model state at construction time. Later changes reach the
        // tree only through the listener above.
        initChildren();
    }

    @Override
	public String getLabel()
    {
        return deviceModel.getID();
    }

    @Override
	public void dispose()
    {
        // The listener is removed before the base dispose so that the model no longer calls
        // refresh or update on a disposed element.
        if (deviceModel != null && propertyChangeListener != null)
        {
            deviceModel.removePropertyChangeListener(propertyChangeListener);
        }
        super.dispose();
    }

    /*
	 * Get the device model object.
	 * 
	 * @return the device model
	 */
    public IDeviceModel getDeviceModel()
    {
        return deviceModel;
    }

    /**
	 * Set the device model object.
	 * 
	 * @param deviceModel
	 *            the device model
	 */
    public void setDeviceModel(IDeviceModel deviceModel)
    {
        if (propertyChangeListener != null && this.deviceModel != null)
        {
            this.deviceModel.removePropertyChangeListener(propertyChangeListener);
        }
        this.deviceModel = deviceModel;
        if (propertyChangeListener != null && deviceModel != null)
        {
            deviceModel.addPropertyChangeListener(propertyChangeListener);
        }
    }

    @Override
	public Object getModelObject()
    {
        return deviceModel;
    }

    @Override
	public Image getImage()
    {
        return image;
    }

    /**
	 * Pre-builds the childrens of the tree.
	 * The consequence is that they are shown directly with a clue symbol in the tree.
	 */
    protected void initChildren()
    {
        // Children are added in a fixed order: the protocol network element first, then web
        // server, OPC UA and MQTT, each only if its config is present. NONE gets only these
        // optional children.
        if (deviceModel != null)
        {
            if (deviceModel.getProtocol() == FieldbusProtocol.ETHERNET_IP)
            {
                children.add(new EtherNetIPNetworkTreeElement(this, deviceModel));
            }
            else if (deviceModel.getProtocol() == FieldbusProtocol.PROFINET_IO)
            {
                children.add(new ProfinetNetworkTreeElement(this, deviceModel));
            }

            if (deviceModel.getWebServerConfig() != null)
            {
                children.add(new WebServerTreeElement(this, deviceModel));
            }
            if (deviceModel.getOPCUAConfig() != null)
            {
                children.add(new OPCUATreeElement(this, deviceModel));
            }
            if (deviceModel.getMqttManager() != null)
            {
                children.add(new MQTTTreeElement(this, deviceModel));
            }

        }
    }

    /**
	 * Update the WebServer tree element.
	 * 
	 * @param webServerConfig
	 *            the new WebServer configuration
	 */
    protected void updateWebServer(ILabelDependentInstanceContainer webServerConfig)
    {
        // On null, only the first WebServerTreeElement found is removed, and it is taken out of
        // the list before being disposed. On a non-null value, an existing element is removed the
        // same way and a new element is appended after all remaining children.
        if (webServerConfig == null)
        {
            ProjectTreeElement itemToRemove = null;
            for (ProjectTreeElement treeElement : children)
            {
                if (treeElement instanceof WebServerTreeElement)
                {
                    itemToRemove = treeElement;
                    break;
                }
            }
            if (itemToRemove != null)
            {
                children.remove(itemToRemove);
                itemToRemove.dispose();
            }
        }
        else
        {
            updateWebServer(null);
            children.add(new WebServerTreeElement(this, deviceModel));
        }
    }

    /**
	 * Update the OPCUA tree element.
	 * 
	 * @param opcua
	 *            the new OPCUA configuration
	 */
    protected void updateOPCUA(ILabelDependentInstanceContainer opcua)
    {
        // Same rule as updateWebServer, applied to OPCUATreeElement: the first match is removed
        // and then disposed, and a non-null value replaces it by appending a new element.
        if (opcua == null)
        {
            ProjectTreeElement itemToRemove = null;
            for (ProjectTreeElement treeElement : children)
            {
                if (treeElement instanceof OPCUATreeElement)
                {
                    itemToRemove = treeElement;
                    break;
                }
            }
            if (itemToRemove != null)
            {
                children.remove(itemToRemove);
                itemToRemove.dispose();
            }
        }
        else
        {
            updateOPCUA(null);
            children.add(new OPCUATreeElement(this, deviceModel));
        }
    }

    /**
	 * Update the mqtt tree element.
	 * 
	 * @param manager
	 *            the new mqtt
	 */
    protected void updateMQTT(IMQTTManager manager)
    {
        // Same rule as updateWebServer, applied to MQTTTreeElement: the first match is removed and
        // then disposed, and a non-null value replaces it by appending a new element.
        if (manager == null)
        {
            ProjectTreeElement itemToRemove = null;
            for (ProjectTreeElement treeElement : children)
            {
                if (treeElement instanceof MQTTTreeElement)
                {
                    itemToRemove = treeElement;
                    break;
                }
            }
            if (itemToRemove != null)
            {
                children.remove(itemToRemove);
                itemToRemove.dispose();
            }
        }
        else
        {
            updateMQTT(null);
            children.add(new MQTTTreeElement(this, deviceModel));
        }
    }
}
