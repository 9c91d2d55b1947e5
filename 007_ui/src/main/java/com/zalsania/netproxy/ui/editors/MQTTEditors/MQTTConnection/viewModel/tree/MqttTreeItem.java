/*
 * Base view-model node of the MQTT tree: a disposable bean holding a parent link, a children
 * array, the row's display values and three validation results plus an overall valid flag. Every
 * setter stores the value and fires a property change under the matching PROP_ constant, which is
 * the name data binding uses to observe it, so each constant must match its getter and setter.
 * Disposing an item also disposes any child not yet disposed.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree;

import com.zalsania.netproxy.core.devicemodel.mqtt.Action;
import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;
import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class MqttTreeItem extends DisposableItem {
    /**
     * Property names for bean observation; subclasses pass them to BeanProperties, so renaming one
     * breaks its bindings.
     */
    public static final String PROP_PARENT = "parent";
    public static final String PROP_CHILDREN = "children";
    public static final String PROP_NAME = "name";
    public static final String PROP_ELEMENT_NAME = "elementName";
    public static final String PROP_ACTION = "action";
    public static final String PROP_RETAINED = "retained";
    public static final String PROP_PREFIX = "prefix";
    public static final String PROP_ENCODING = "encoding";
    public static final String PROP_QOS = "qos";
    public static final String PROP_TOPIC = "topic";
    public static final String PROP_TOPIC_ERROR = "topicError";

    private MqttTreeItem parent;
    /**
     * Starts empty rather than null so dispose and the validation loops work before setChildren is
     * called.
     */
    private MqttTreeItem[] children = new MqttTreeItem[0];
    private String name;
    private String elementName;
    private Action action;
    private boolean retained;
    private boolean prefix;
    private Encoding encoding;
    private QoS qos;
    private String topic;
    private ValidationResult topicError;
    public static final String PROP_COUNT_ERROR = "countError";
    public static final String PROP_ACTION_ERROR = "actionError";
    public static final String PROP_VALID = "valid";

    /**
     * Both errors start as OK and valid starts true, so a fresh item counts as valid until told
     * otherwise.
     */
    private ValidationResult countError = ValidationResult.OK;

    private ValidationResult actionError = ValidationResult.OK;

    private boolean valid = true;

    public ValidationResult getCountError() {
        return countError;
    }

    /**
     * Plain store-and-notify; ElementMqttTreeItem overrides it to also recompute validity from the
     * new result.
     */
    public void setCountError(ValidationResult countError) {
        ValidationResult oldCountError = this.countError;
        this.countError = countError;
        firePropertyChange(PROP_COUNT_ERROR, oldCountError, countError);
    }

    public ValidationResult getActionError() {
        return actionError;
    }

    public void setActionError(ValidationResult actionError) {
        ValidationResult oldActionError = this.actionError;
        this.actionError = actionError;
        firePropertyChange(PROP_ACTION_ERROR, oldActionError, actionError);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        // Boxed because the change event carries objects.
        Boolean oldValid = this.valid;
        this.valid = valid;
        firePropertyChange(PROP_VALID, oldValid, valid);
    }


    public MqttTreeItem getParent() {
        return parent;
    }

    /**
     * Only records the link; ElementMqttTreeItem overrides it to revalidate its ancestors.
     */
    public void setParent(MqttTreeItem parent) {
        MqttTreeItem oldParent = this.parent;
        this.parent = parent;
        firePropertyChange(PROP_PARENT, oldParent, parent);
    }

    public MqttTreeItem[] getChildren() {
        return children;
    }

    /**
     * Stores the caller's array itself and does not set the children's parent links, so callers
     * set those separately.
     */
    public void setChildren(MqttTreeItem[] children) {
        MqttTreeItem[] oldChildren = this.children;
        this.children = children;
        firePropertyChange(PROP_CHILDREN, oldChildren, children);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        firePropertyChange(PROP_NAME, oldName, name);
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        String oldElementName = this.elementName;
        this.elementName = elementName;
        firePropertyChange(PROP_ELEMENT_NAME, oldElementName, elementName);
    }

    public Action getAction() {
        return action;
    }

    /**
     * Overridden in ElementMqttTreeItem, where the action, retained and prefix setters also update
     * its flags word.
     */
    public void setAction(Action action) {
        Action oldAction = this.action;
        this.action = action;
        firePropertyChange(PROP_ACTION, oldAction, action);
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        Boolean oldRetained = this.retained;
        this.retained = retained;
        firePropertyChange(PROP_RETAINED, oldRetained, retained);
    }

    public boolean isPrefix() {
        return prefix;
    }

    public void setPrefix(boolean prefix) {
        Boolean oldPrefix = this.prefix;
        this.prefix = prefix;
        firePropertyChange(PROP_PREFIX, oldPrefix, prefix);
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        Encoding oldEncoding = this.encoding;
        this.encoding = encoding;
        firePropertyChange(PROP_ENCODING, oldEncoding, encoding);
    }

    public QoS getQos() {
        return qos;
    }

    public void setQos(QoS qos) {
        QoS oldQos = this.qos;
        this.qos = qos;
        firePropertyChange(PROP_QOS, oldQos, qos);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        String oldTopic = this.topic;
        this.topic = topic;
        firePropertyChange(PROP_TOPIC, oldTopic, topic);
    }

    public ValidationResult getTopicError() {
        return topicError;
    }

    public void setTopicError(ValidationResult topicError) {
        ValidationResult oldTopicError = this.topicError;
        this.topicError = topicError;
        firePropertyChange(PROP_TOPIC_ERROR, oldTopicError, topicError);
    }

    @Override
    public void dispose() {
        // The isDisposed check keeps a child from being disposed twice.
        super.dispose();
        for (MqttTreeItem child : children) {
            if (!child.isDisposed())
                child.dispose();
        }
    }
}
