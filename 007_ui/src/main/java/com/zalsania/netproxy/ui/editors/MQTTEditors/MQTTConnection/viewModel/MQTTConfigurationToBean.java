/*
 * Data-binding converter that wraps an IMQTTConfiguration in a new ElementMqttTreeItem, so each
 * conversion yields a fresh tree item whose setConfig call binds it to that configuration and
 * starts tracking its action error.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.ElementMqttTreeItem;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class MQTTConfigurationToBean extends Converter implements IConverter {

    public MQTTConfigurationToBean() {
        super(IMQTTConfiguration.class, ElementMqttTreeItem.class);
    }

    @Override
    public Object convert(Object fromObject) {
        ElementMqttTreeItem bean = new ElementMqttTreeItem();
        bean.setConfig((IMQTTConfiguration) fromObject);
        return bean;
    }
}
