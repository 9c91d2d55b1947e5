/*
 * Rebuilds a NetworkConfigurationEditorInput from a memento written by that input's saveState. The
 * constructor injects the project manager from the Eclipse context of this class's bundle, and
 * createElement then searches the current project's device models for the stored ID.
 */
package com.zalsania.netproxy.ui.editors.networkConfigurationEditor;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * A network configuration editor input factory.
 *
 */
public class NetworkConfigurationEditorInputFactory implements IElementFactory {

    @Inject
    private INetProxyProjectManager projectManager;

    /**
     * Instantiates a new network configuration editor input factory.
     */
    @SuppressWarnings("restriction")
    public NetworkConfigurationEditorInputFactory() {
        // Fills the @Inject field from the bundle's Eclipse context; if the field stays null,
        // createElement gives back null.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this
                .getClass()));
    }

    @Override
    public IAdaptable createElement(final IMemento memento) {
        final String id = memento.getString(NetworkConfigurationEditorInput.ID);
        // A memento without the ID key, or a failed injection, yields no element.
        if ((id == null) || (this.projectManager == null)) {
            return null;
        }
        IDeviceModel[] deviceModels = this.projectManager.getProject().getDeviceModelManager()
                .getDeviceModels();
        for (IDeviceModel deviceModel : deviceModels) {
            // The first device model whose ID matches wins; if none matches, the loop ends and
            // null is returned.
            if (deviceModel.getID().equals(id)) {
                return new NetworkConfigurationEditorInput(deviceModel.getNetworkConfiguration());
            }

        }
        return null;
    }
}
