/*
 * Identifies one Profinet module as an editor input and saves it as the module name plus its
 * device model ID, the two keys that ProfinetModuleEditorFactory reads back. exists returns false,
 * and getAdapter and getImageDescriptor return null. Two inputs are equal only when they wrap the
 * same module object, and hashCode uses the module's hash so that it agrees with equals.
 */
package com.zalsania.netproxy.ui.editors.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ProfinetModuleEditorInput implements IEditorInput, IPersistableElement  {
    public static final String PROFINET_MODULE_NAME_KEY = "com.zalsania.netproxy.ui.editors.ProfineModuleEditor.ModuleName";
    public static final String PROFINET_MODULE_DEVICE_ID_KEY = "com.zalsania.netproxy.ui.editors.ProfineModuleEditor.ModuleDeviceId";
    private IProfinetModule module;

    public ProfinetModuleEditorInput(IProfinetModule module) {
        this.module = module;
    }

    @Override
    public Object getAdapter(Class adapter) {
        return null;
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
        // For example, module "Mod1" on device "Dev7" gives "Mod1 [Dev7]". This string is also the
        // tooltip and the editor's title.
        return String.format("%s [%s]", module.getName(), module.getDeviceModel().getID());
    }

    @Override
    public IPersistableElement getPersistable() {
        return this;
    }

    @Override
    public String getToolTipText() {
        return getName();
    }

    @Override
    public void saveState(IMemento memento) {
        memento.putString(PROFINET_MODULE_NAME_KEY, module.getName());
        memento.putString(PROFINET_MODULE_DEVICE_ID_KEY, module.getDeviceModel().getID());
    }

    @Override
    public String getFactoryId() {
        // The workbench uses this ID to find the factory that reads back the two keys saved above.
        return ProfinetModuleEditorFactory.class.getName();
    }

    public IProfinetModule getProfinetModule() { return module; }

    @Override
    public boolean equals(Object obj) {
        // Object.equals here is plain identity, a shortcut for the same input instance.
        if(super.equals(obj))
        {
            return true;
        }

        if (!(obj instanceof ProfinetModuleEditorInput)) {
            return false;
        }

        // This is a reference comparison; a different module object with equal content is not a
        // match.
        if(module == ((ProfinetModuleEditorInput)obj).module) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return module.hashCode();
    }
}
