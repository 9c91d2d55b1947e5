/*
 * Rebuilds a ProfinetModuleEditorInput from a memento written by
 * ProfinetModuleEditorInput.saveState, so the workbench can restore the editor. The constructor
 * injects the project manager from the bundle's Eclipse context. The field is optional and may
 * stay null. createElement finds the device model by its saved ID, then finds the configuration
 * that is an IProfinetModule and has the saved name. It returns null when there is no project, no
 * matching device or no matching module.
 */
package com.zalsania.netproxy.ui.editors.profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ProfinetModuleEditorFactory implements IElementFactory{
    @Inject @Optional
    private INetProxyProjectManager projectManger;

    public ProfinetModuleEditorFactory() {
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
    }

    @Override
    public IAdaptable createElement(IMemento memento) {
        // With no manager or no open project, restoring gives null and the editor is not reopened.
        if(projectManger != null && projectManger.getProject() != null) {
            String deviceModelId        = memento.getString(ProfinetModuleEditorInput.PROFINET_MODULE_DEVICE_ID_KEY);
            String moduleName           = memento.getString(ProfinetModuleEditorInput.PROFINET_MODULE_NAME_KEY);

            // Only the first device model with a matching ID is searched. The break after the
            // inner loop ends the search even when that device had no matching module.
            for(IDeviceModel deviceModel : projectManger.getProject().getDeviceModelManager().getDeviceModels()) {
                // A memento without the device key gives a null ID; equals(null) is false, so the
                // result is null.
                if(deviceModel.getID().equals(deviceModelId)) {
                    for(INetworkIOConfiguration networkConf : deviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
                        if(networkConf instanceof IProfinetModule &&
                           networkConf.getName().equals(moduleName)) {
                            return new ProfinetModuleEditorInput((IProfinetModule)networkConf);
                        }
                    }
                    break;
                }
            }
        }
        return null;
    }
}
