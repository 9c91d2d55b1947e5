/*
 * Adapts a Profinet module to the generic IO configuration editor bean, which is built from the
 * module's configuration. The constructor also hooks the inherited dispose listener to the module,
 * so disposing the module reaches the bean. It then binds the bean's name to the module's name.
 * dispose removes that listener from both the configuration and the module.
 */
package com.zalsania.netproxy.ui.editors.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.ui.editors.ioConfigurationEditor.IOConfigurationEditorBean;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ProfinetModuleEditorBean extends IOConfigurationEditorBean {
    private IProfinetModule module;

    public ProfinetModuleEditorBean(IProfinetModule module) {
        super(module.getConfiguration());
        this.module = module;

        this.module.addPropertyChangeListener("disposed", disposeListener);
        initDataBinding();
    }

    private void initDataBinding() {
        IObservableValue thisName = BeanProperties.value("name").observe(this);
        IObservableValue modelName = BeanProperties.value("name").observe(module);
        // Target-to-model uses POLICY_NEVER and model-to-target uses the default (null), so
        // renaming the module updates the bean, but the bean never writes a name back.
        bindingContext.bindValue(thisName, modelName,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
    }

    @Override
    public void dispose() {
        super.dispose();
        configuration.removePropertyChangeListener("disposed", disposeListener);
        module.removePropertyChangeListener("disposed", disposeListener);
    }
}
