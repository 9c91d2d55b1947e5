/*
 * An I/O configuration for one Profinet module that installs fresh ProfinetModuleSettings at
 * construction. It names itself from its position and reports errors under the device's "Modules"
 * path.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModuleSettings;

public class ProfinetModule extends NetworkIOConfiguration implements IProfinetModule {

    public ProfinetModule(IDeviceModel deviceModel) {
        super(deviceModel);
        setSettings(new ProfinetModuleSettings());
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        // The name is one-based, so index 0 gives "Module 1". It reads this.index after the
        // superclass has stored it.
        setName("Module " + (this.index + 1));
    }

    @Override
    public IProfinetModuleSettings getSettings() {
        // The cast holds because the constructor installs ProfinetModuleSettings, provided no
        // other settings type is set later.
        return (IProfinetModuleSettings) this.settings;
    }
    
    @Override
    public String getErrorPath() {
    	return String.format("%s/Modules",getDeviceModel().getID());
    }	
}
