/*
 * Wraps one EtherNet/IP connection as an Eclipse workbench editor input that is also its own
 * persistable element. Its display name and tool tip both read "connection name (device variant
 * name)". Two inputs are equal only when they hold the very same connection object. saveState
 * writes the connection's name and device-model ID under the two public keys, and getFactoryId
 * names the factory class, so the workbench can hand that memento back when it restores editors.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class EthernetIPConnectionEditorInput
    implements IEditorInput, IPersistableElement
{
    /**
     * saveState writes under these two keys, so anything reading the memento must use the same
     * strings.
     */
    public static final String ETHERNETIP_CONNECTION_NAME_KEY =
        "com.zalsania.netproxy.ui.editors.EthernetIPConnectionEditor.ConnectionName"; //$NON-NLS-1$

    public static final String ETHERNETIP_CONNECTION__DEVICE_ID_KEY =
        "com.zalsania.netproxy.ui.editors.EthernetIPConnectionEditor.ConnectionDeviceId"; //$NON-NLS-1$

    private IEtherNetIPConnection connection;


    public EthernetIPConnectionEditorInput(IEtherNetIPConnection connection)
    {
        this.connection = connection;
    }


    @Override
    public Object getAdapter(Class adapter)
    {
        return null;
    }


    @Override
    public boolean exists()
    {
        return false;
    }


    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }


    @Override
    public String getName()
    {
        // For example, a connection named "Line1" whose device model reports variant "V2" gives
        // "Line1 (V2)". Both the connection and its device model must be non-null here.
        return String.format("%s (%s)", connection.getName(),
            connection.getDeviceModel().getVariantName());
    }


    @Override
    public IPersistableElement getPersistable()
    {
        return this;
    }


    @Override
    public String getToolTipText()
    {
        return getName();
    }


    public IEtherNetIPConnection getConnection()
    {
        return connection;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (super.equals(obj))
            return true;

        if (!(obj instanceof EthernetIPConnectionEditorInput))
            return false;

        // Identity, not equals: two inputs holding distinct connection objects count as different
        // inputs even if the objects look alike. The workbench reuses an open editor only for an
        // input equal to its own.
        if (connection == ((EthernetIPConnectionEditorInput)obj).connection)
            return true;

        return false;
    }


    @Override
    public int hashCode()
    {
        // Consistent with equals, because equal inputs share the same connection object and
        // therefore the same hash.
        return connection.hashCode();
    }


    @Override
    public void saveState(IMemento memento)
    {
        memento.putString(ETHERNETIP_CONNECTION_NAME_KEY, connection.getName());
        memento.putString(ETHERNETIP_CONNECTION__DEVICE_ID_KEY,
            connection.getDeviceModel().getID());
    }


    @Override
    public String getFactoryId()
    {
        return EthernetIPConnectionEditorFactory.class.getName();
    }
}
