/*
 * Wraps one device's network configuration as a workbench editor input that can also persist
 * itself. Two inputs are equal only when they hold the very same configuration object. saveState
 * writes the device model ID into a memento, and getFactoryId names
 * NetworkConfigurationEditorInputFactory, which reads that ID back and rebuilds the input from the
 * project's device models.
 */
package com.zalsania.netproxy.ui.editors.networkConfigurationEditor;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.ui.editors.ethernetIP.configuration.EthernetIPNetworkConfigurationMessages;

import org.apache.commons.lang3.Validate;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Provides an editor input for the network configuration of one device.
 *
 */
public class NetworkConfigurationEditorInput implements IEditorInput, IPersistableElement {

    /**
     * memento key under which the device model id is stored
     */
    public static final String ID = "com.zalsania.netproxy.ui.editors.networkconfiguration.id"; //$NON-NLS-1$
    /**
     * network configuration
     */
    private INetworkConfiguration networkConfiguration;

    /**
     * Instantiates a new network configuration editor input.
     *
     * @param networkConfiguration the network configuration
     */
    public NetworkConfigurationEditorInput(final INetworkConfiguration networkConfiguration) {
        // A null configuration fails here, so every other method can dereference the field without
        // a null check.
        Validate.notNull(networkConfiguration);
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public boolean equals(final Object obj) {
        if (super.equals(obj)) {
            return true;
        }

        if (obj instanceof NetworkConfigurationEditorInput == false) {
            return false;
        }

        // Compares by reference, not with the configuration's equals: two distinct configuration
        // objects with equal content give unequal inputs.
        if (this.networkConfiguration == ((NetworkConfigurationEditorInput) obj).networkConfiguration) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal inputs always share one configuration object, so hashing that object keeps
        // hashCode consistent with equals.
        return this.networkConfiguration.hashCode();
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") final Class adapter) {
        return null;
    }

    @Override
    public void saveState(final IMemento memento) {
        // Only the device model ID is stored; the factory restores the input by searching the
        // current project for a device model with this ID.
        memento.putString(ID, this.networkConfiguration.getDeviceModel().getID());
    }

    @Override
    public String getFactoryId() {
        // The workbench uses this ID to find the factory that turns the memento from saveState
        // back into an input.
        return NetworkConfigurationEditorInputFactory.class.getName();
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        // The device model ID doubles as the editor's display name.
        return this.networkConfiguration.getDeviceModel().getID();
    }

    @Override
    public IPersistableElement getPersistable() {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    @Override
    public String getToolTipText() {
        return EthernetIPNetworkConfigurationMessages.EDITOR_TOOL_TIP;
    }

    /**
     * Gets the network configuration.
     *
     * @return the network configuration
     */
    public INetworkConfiguration getNetworkConfiguration() {
        return this.networkConfiguration;
    }
}
