/*
 * Tree item that mirrors one MQTT configuration. setConfig drops the previous bindings and
 * listener, binds the element name, flags, encoding, QoS, topic and error properties to the
 * configuration, and listens for its action-error changes. The flags word and the action, retained
 * and prefix properties are kept in step in both directions, each setter updating the other side
 * only on a real change. Validity flows upward: validate recomputes the parent's and grandparent's
 * valid flag from their children.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.mqtt.Action;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ElementMqttTreeItem extends MqttTreeItem {
    public static final String PROP_CONFIG = "config";
    public static final String PROP_OBJECT_ELEMENT = "objectElement";
    public static final String PROP_FLAGS = "flags";
    private IMQTTConfiguration config;
    private long flags;

    private DataBindingContext m_bindingContext;

    /**
     * Bit masks within flags: 1 marks subscribe, 2 retained and 4 prefix, so flags 5 means
     * subscribe and prefix set with retained clear.
     */
    public static final int SUBSCRIBE = 1;
    public static final int RETAINED = 2;
    public static final int PREFIX = 4;

    /**
     * Keeps this item's action error and validity in step with the configuration's and revalidates
     * the ancestors.
     */
    private PropertyChangeListener actionErrorListener = evt -> {
        setActionError(config.getActionError());
        setValid(config.getActionError().isOk());
        validate();
    };

    public IMQTTConfiguration getConfig() {
        return config;
    }

    public void setConfig(IMQTTConfiguration config) {
        // Old bindings go first so this item stops syncing with the previous configuration.
        removeDataBinding();
        IMQTTConfiguration oldConfig = this.config;
        if (oldConfig != null) {
            oldConfig.removePropertyChangeListener(PROP_ACTION_ERROR, actionErrorListener);
        }
        this.config = config;
        firePropertyChange(PROP_CONFIG, oldConfig, config);
        // Binding copies the configuration's values in at once, including flags, whose setter then
        // updates action, retained and prefix.
        initDataBinding();

        // Applied again from the current flags because setFlags skips them when the bound value
        // equals the old one, e.g. a new item bound to flags 0 would otherwise keep a null action.
        setAction(Action.from((flags & SUBSCRIBE) == SUBSCRIBE));
        setRetained((flags & RETAINED) == RETAINED);
        setPrefix((flags & PREFIX) == PREFIX);

        setActionError(config.getActionError());
        setValid(config.getActionError().isOk());
        validate();
        config.addPropertyChangeListener(PROP_ACTION_ERROR, actionErrorListener);
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        // Derived properties are refreshed only on a real change; with the change tests in the
        // three setters this ends their mutual calls after one round trip.
        boolean change = this.flags != flags;
        Long oldFlags = this.flags;
        this.flags = flags;
        firePropertyChange(PROP_FLAGS, oldFlags, flags);
        if (change) {
            this.setAction(Action.from((this.flags & SUBSCRIBE) == SUBSCRIBE));
            this.setRetained((this.flags & RETAINED) == RETAINED);
            this.setPrefix((this.flags & PREFIX) == PREFIX);
        }
    }

    @Override
    public void setAction(Action action) {
        // With no previous action any non-null action counts as a change; otherwise only a
        // differing boolean value does, e.g. switching to an action whose value is true with flags
        // 2 calls setFlags(3).
        boolean change = getAction() != null ? getAction().getValue() ^ action.getValue() : action != null;
        super.setAction(action);
        if (change) {
            setFlags(getAction().getValue() ? (flags | SUBSCRIBE) : (flags & ~SUBSCRIBE));
        }
    }

    @Override
    public void setRetained(boolean retained) {
        boolean change = isRetained() ^ retained;
        super.setRetained(retained);
        if (change) {
            // Sets or clears bit 2 from the new value, e.g. flags 7 with retained false becomes 5.
            setFlags(isRetained() ? (flags | RETAINED) : (flags & ~RETAINED));
        }
    }

    @Override
    public void setPrefix(boolean prefix) {
        boolean change = isPrefix() ^ prefix;
        super.setPrefix(prefix);
        if (change) {
            setFlags(isPrefix() ? (flags | PREFIX) : (flags & ~PREFIX));
        }
    }

    @Override
    public void dispose() {
        config.removePropertyChangeListener(PROP_ACTION_ERROR, actionErrorListener);
        super.dispose();
        removeDataBinding();
    }

    private void initDataBinding() {
        if (config == null) {
            return;
        }

        if (m_bindingContext == null) {
            m_bindingContext = new DataBindingContext();
        }

        // The name flows only from the object element into elementName; POLICY_NEVER stops edits
        // here from renaming the element.
        bind(m_bindingContext, this, config.getElement().getObjectElement(), PROP_ELEMENT_NAME, "name", new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));
        bind(m_bindingContext, this, config, PROP_FLAGS, "flags", null);
        bind(m_bindingContext, this, config, PROP_ENCODING, "encoding", null);
        bind(m_bindingContext, this, config, PROP_QOS, "qos", null);
        bind(m_bindingContext, this, config, PROP_TOPIC, "topic", null);
        bind(m_bindingContext, this, config, PROP_TOPIC_ERROR, "topicError", null);
        bind(m_bindingContext, this, config, PROP_COUNT_ERROR, "countError", null);

    }

    @Override
    public void setCountError(ValidationResult countError) {
        super.setCountError(countError);
        // Validity follows whichever error was reported last, count or action, rather than
        // combining both.
        setValid(countError.isOk());
        if (getParent() != null) {
            validate();
        }
    }

    @Override
    public void setParent(MqttTreeItem parent) {
        super.setParent(parent);
        validate();
    }

    private void validate() {
        if (getParent() == null) {
            return;
        }
        boolean valid = true;
        // A parent counts as valid only if all its children are, and the first invalid child ends
        // the scan; the same check then runs for the grandparent.
        for (MqttTreeItem child : getParent().getChildren()) {
            if (!child.isValid()) {
                valid = false;
                break;
            }
        }
        getParent().setValid(valid);

        // propagate the validity one level further up
        valid = true;
        for (MqttTreeItem child : getParent().getParent().getChildren()) {
            if (!child.isValid()) {
                valid = false;
                break;
            }
        }
        getParent().getParent().setValid(valid);

    }

    private void removeDataBinding() {
        if (m_bindingContext == null) {
            return;
        }
        m_bindingContext.getValidationRealm().exec(new Runnable() {

            public void run() {
                m_bindingContext.dispose();
            }
        });
        m_bindingContext = null;
    }


    private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty, UpdateValueStrategy targetToModel) {
        // A null strategy means the default two-way update from view to model; the model-to-view
        // side always uses the default.
        IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
        IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);
        bindingContext.bindValue(viewModelObservable, coreModelObservable, targetToModel, null);
    }
}
