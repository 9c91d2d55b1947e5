/*
 * Keeps an editable view of one MQTT connection for an editor: the text, flag and
 * validation-result properties of this bean are bound two-way to the connection's settings bean
 * through an Eclipse DataBindingContext, and the connection's configs list flows one way into an
 * array of element tree items. Six boolean flags are mirrored into one bit mask, and each side's
 * setter updates the other, so they stay in step and the mask is what reaches the settings.
 * Whenever the element array is replaced, a three-level tree of object, instance and element items
 * under one root is rebuilt. The rebuild reuses existing object and instance items and disposes
 * element and object items that are no longer present. Construction creates all bindings, and
 * dispose releases them and the tree.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.ElementMqttTreeItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.InstanceMqttTreeItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.MqttTreeItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.ObjectMqttTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * The PROP_ strings must match the getter and setter names, because BeanProperties finds each
 * property by this string and each setter fires its change under the same string.
 */
public class MQTTConnectionEditorBean extends DisposableItem {
    public static final String PROP_CLIENT_ID = "clientID";
    public static final String PROP_BROKER_ADDRESS = "brokerAddress";
    public static final String PROP_BROKER_PORT = "brokerPort";
    public static final String PROP_TOPIC_PREFIX = "topicPrefix";
    public static final String PROP_USERNAME = "userName";
    public static final String PROP_PASSWORD = "password";
    public static final String PROP_WILL_TOPIC = "willTopic";
    public static final String PROP_CONNECT_TIMEOUT = "connectTimeout";
    public static final String PROP_CONN_IDLE_TIMEOUT = "connectionIdleTimeout";
    public static final String PROP_MQTT_K_ALIVE = "mqttKeepAliveInternal";
    public static final String PROP_MQTT_CONN = "handlingMQTTConnection";
    public static final String PROP_CLEAN_SESSION = "cleanSession";
    public static final String PROP_RELIABLE = "reliable";
    public static final String PROP_WILL = "will";
    public static final String PROP_PREPFIX_WILL = "prefixWill";
    public static final String PROP_SECURE = "secure";
    public static final String PROP_VERIFY_CERTIFICATE = "verifyCertificate";

    /**
     * Bit values inside handlingMQTTConnection, one bit per flag, so a mask of 0x13 means clean
     * session, reliable and secure are set and the other three are clear.
     */
    public static final int CLEAN_SESSION   = 0x01;
    public static final int RELIABLE        = 0x02;
    public static final int WILL            = 0x04;
    public static final int PREPFIX_WILL    = 0x08;
    public static final int SECURE          = 0x10;
    public static final int VERIFY_CERTIFICATE = 0x20;

    /**
     * PROP_LABELS is also the property name observed on the connection itself, while PROP_ELEMENTS
     * is filled from the connection's configs list.
     */
    public static final String PROP_ELEMENTS = "elements";
    public static final String PROP_LABELS = "labels";

    /**
     * Each name is bound to the settings property with the same string, so a result set on either
     * side reaches the other.
     */
    public static final String PROP_CLIENT_ID_ERROR = "clientIDError";
    public static final String PROP_BROKER_ADDRESS_ERROR = "brokerAddressError";
    public static final String PROP_BROKER_PORT_ERROR = "brokerPortError";
    public static final String PROP_TOPIC_PREFIX_ERROR = "topicPrefixError";
    public static final String PROP_USERNAME_ERROR = "userNameError";
	public static final String PROP_PASSWORD_ERROR = "passwordError";
    public static final String PROP_WILL_TOPIC_ERROR = "willTopicError";
	public static final String PROP_CONNECT_TIMEOUT_ERROR = "connectTimeoutError";
    public static final String PROP_CONN_IDLE_TIMEOUT_ERROR = "connectionIdleTimeoutError";
    public static final String PROP_MQTT_K_ALIVE_ERROR = "mqttKeepAliveInternalError";

	/**
	 * Connection this bean edits; its getSettings() bean and its configs and labels lists are the
	 * binding sources.
	 */
	private IMQTTConnection coreModel;
    /**
     * Holds every binding made by initDataBinding; it is created once in the constructor and
     * disposed in dispose.
     */
    private DataBindingContext m_bindingContext;
    /**
     * Root of the object/instance/element tree; setElements swaps its children but the root item
     * itself stays for the bean's life.
     */
    private MqttTreeItem rootItem = new MqttTreeItem();

    // Properties
    private String clientID;
    private String brokerAddress;
    /**
     * The port and the three timing values are held as text, so the field keeps exactly what was
     * typed; bindLongValue turns the text into a Long for the settings and back.
     */
    private String brokerPort;
    private String topicPrefix;
    private String userName;
    private String password;
    private String willTopic;
    private String connectTimeout;
    private String connectionIdleTimeout;
    private String mqttKeepAliveInternal;
    /**
     * Bit mask of the flag constants, mirrored to the settings' flags property and kept equal to
     * the six boolean fields below by their setters.
     */
    private long handlingMQTTConnection;
    private boolean cleanSession;
    private boolean reliable;
    private boolean will;
    private boolean prefixWill;
    private boolean secure;
    private boolean verifyCertificate;

    /**
     * Latest validation result for each text field as held by the settings bean, copied in and out
     * by the bindings.
     */
    private ValidationResult clientIDError;
    private ValidationResult brokerAddressError;
    private ValidationResult brokerPortError;
    private ValidationResult topicPrefixError;
    private ValidationResult userNameError;
    private ValidationResult passwordError;
    private ValidationResult willTopicError;
    private ValidationResult connectTimeoutError;
    private ValidationResult connectionIdleTimeoutError;
    private ValidationResult mqttKeepAliveInternalError;

    /**
     * Starts empty rather than null, so the first setElements has an old array to compare the new
     * one against.
     */
    private ElementMqttTreeItem[] elements = new ElementMqttTreeItem[0];
	private String[] labels = new String[0];

	public MQTTConnectionEditorBean(IMQTTConnection connection) {
	    this.coreModel = connection;
        // Making the bindings first copies the current settings into this bean, including the mask
        // through setHandlingMQTTConnection; only after this do the lines below read a filled
        // mask.
        this.m_bindingContext = initDataBinding();
        // Derives the six booleans from the loaded mask. Each setter writes its bit back only if
        // its value changed, so a bit that already matches leaves the mask as it is; with a mask
        // of 0 nothing changes at all.
        setCleanSession((handlingMQTTConnection & CLEAN_SESSION) == CLEAN_SESSION);
        setReliable((handlingMQTTConnection & RELIABLE) == RELIABLE);
        setWill((handlingMQTTConnection & WILL) == WILL);
        setPrefixWill((handlingMQTTConnection & PREPFIX_WILL) == PREPFIX_WILL);
        setSecure((handlingMQTTConnection & SECURE) == SECURE);
        setVerifyCertificate((handlingMQTTConnection & VERIFY_CERTIFICATE) == VERIFY_CERTIFICATE);
    }

    /**
     * Disposes the base item first, then the bindings, then the root tree item.
     */
    @Override
    public void dispose() {
        super.dispose();
        // The context is disposed through exec on its validation realm, so the disposal runs in
        // that realm even when dispose is called from elsewhere; Realm.exec runs at once when
        // already inside the realm and queues the work otherwise.
        m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
        rootItem.dispose();
    }

    public IMQTTConnection getCoreModel() {
        return coreModel;
    }

    /**
     * Root whose children are the object items that setElements builds.
     */
    public MqttTreeItem getRootItem() {
	    return rootItem;
    }

    public String getClientID() {
        return clientID;
    }

    /**
     * Like every plain setter here, it stores the value and fires the change; the binding from
     * initDataBinding then writes the value to the settings bean's property of the same name.
     */
    public void setClientID(String clientID) {
        final String oldValue = this.clientID;
        this.clientID = clientID;
        firePropertyChange(PROP_CLIENT_ID, oldValue, clientID);
    }

    public String getBrokerAddress() {
        return brokerAddress;
    }

    public void setBrokerAddress(String brokerAddress) {
        final String oldValue = this.brokerAddress;
        this.brokerAddress = brokerAddress;
        firePropertyChange(PROP_BROKER_ADDRESS, oldValue, brokerAddress);
    }

    public String getBrokerPort() {
        return brokerPort;
    }

    /**
     * Holds raw text. The bound converter decodes it, so an empty string sets the settings port to
     * null rather than 0.
     */
    public void setBrokerPort(String brokerPort) {
        final String oldValue = this.brokerPort;
        this.brokerPort = brokerPort;
        firePropertyChange(PROP_BROKER_PORT, oldValue, brokerPort);
    }

    public String getTopicPrefix() {
        return topicPrefix;
    }

    public void setTopicPrefix(String topicPrefix) {
        final String oldValue = this.topicPrefix;
        this.topicPrefix = topicPrefix;
        firePropertyChange(PROP_TOPIC_PREFIX, oldValue, topicPrefix);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        final String oldValue = this.userName;
        this.userName = userName;
        firePropertyChange(PROP_USERNAME, oldValue, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        final String oldValue = this.password;
        this.password = password;
        firePropertyChange(PROP_PASSWORD, oldValue, password);
    }

    public String getWillTopic() {
        return willTopic;
    }

    public void setWillTopic(String willTopic) {
        final String oldValue = this.willTopic;
        this.willTopic = willTopic;
        firePropertyChange(PROP_WILL_TOPIC, oldValue, willTopic);
    }

    public String getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(String connectTimeout) {
        final String oldValue = this.connectTimeout;
        this.connectTimeout = connectTimeout;
        firePropertyChange(PROP_CONNECT_TIMEOUT, oldValue, connectTimeout);
    }

    public String getConnectionIdleTimeout() {
        return connectionIdleTimeout;
    }

    public void setConnectionIdleTimeout(String connectionIdleTimeout) {
        final String oldValue = this.connectionIdleTimeout;
        this.connectionIdleTimeout = connectionIdleTimeout;
        firePropertyChange(PROP_CONN_IDLE_TIMEOUT, oldValue, connectionIdleTimeout);
    }

    public String getMqttKeepAliveInternal() {
        return mqttKeepAliveInternal;
    }

    public void setMqttKeepAliveInternal(String mqttKeepAliveInternal) {
        final String oldValue = this.mqttKeepAliveInternal;
        this.mqttKeepAliveInternal = mqttKeepAliveInternal;
        firePropertyChange(PROP_MQTT_K_ALIVE, oldValue, mqttKeepAliveInternal);
    }

    public long getHandlingMQTTConnection() {
        return handlingMQTTConnection;
    }

    /**
     * Sets the mask and then brings the six booleans into line with it.
     */
    public void setHandlingMQTTConnection(long handlingMQTTConnection) {
        // The change is measured before the assignment. The boolean setters are called only on a
        // real change, and they have their own change test, so the two-way calls end instead of
        // looping.
        final boolean hasChanged = this.handlingMQTTConnection != handlingMQTTConnection;
        final Long oldValue = this.handlingMQTTConnection;
        this.handlingMQTTConnection = handlingMQTTConnection;
        // Firing sends the new mask to the settings' flags property through the binding.
        firePropertyChange(PROP_MQTT_CONN, oldValue, handlingMQTTConnection);
        // Example: mask 0x03 set to 0x13 reaches setSecure(true). secure was false, so setSecure
        // calls setHandlingMQTTConnection(0x13 | 0x10) = 0x13, which equals the mask and ends the
        // chain. The other five setters see no change and return at once.
        if (hasChanged) {
            setCleanSession((this.handlingMQTTConnection & CLEAN_SESSION) == CLEAN_SESSION);
            setReliable((this.handlingMQTTConnection & RELIABLE) == RELIABLE);
            setWill((this.handlingMQTTConnection & WILL) == WILL);
            setPrefixWill((this.handlingMQTTConnection & PREPFIX_WILL) == PREPFIX_WILL);
            setSecure((this.handlingMQTTConnection & SECURE) == SECURE);
            setVerifyCertificate((this.handlingMQTTConnection & VERIFY_CERTIFICATE) == VERIFY_CERTIFICATE);
        }
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    /**
     * Each flag setter works the same way: it stores and fires its value, and only when the value
     * flips (the XOR below) does it set or clear its bit in the mask.
     */
    public void setCleanSession(boolean cleanSession) {
        final boolean hasChanged = this.cleanSession ^ cleanSession;
        final Boolean oldValue = this.cleanSession;
        this.cleanSession = cleanSession;
        firePropertyChange(PROP_CLEAN_SESSION, oldValue, cleanSession);
        if (hasChanged) {
            // ~CLEAN_SESSION is an int that is widened to long with its sign, so the AND clears
            // only bit 0 and keeps bits above 31; for example, 0x13 & ~0x01 = 0x12.
            setHandlingMQTTConnection(this.cleanSession ? handlingMQTTConnection | CLEAN_SESSION : handlingMQTTConnection & ~CLEAN_SESSION);
        }
    }

    public boolean isReliable() {
        return reliable;
    }

    /**
     * Example: with mask 0x13, setReliable(false) clears bit 0x02 to give 0x11. The mask setter
     * then calls setReliable(false) again, which sees no change and returns.
     */
    public void setReliable(boolean reliable) {
        final boolean hasChanged = this.reliable ^ reliable;
        final Boolean oldValue = this.reliable;
        this.reliable = reliable;
        firePropertyChange(PROP_RELIABLE, oldValue, reliable);
        if (hasChanged) {
            setHandlingMQTTConnection(this.reliable ? handlingMQTTConnection | RELIABLE : handlingMQTTConnection & ~RELIABLE);
        }
    }

    public boolean isWill() {
        return will;
    }

    public void setWill(boolean will) {
        final boolean hasChanged = this.will ^ will;
        final Boolean oldValue = this.will;
        this.will = will;
        firePropertyChange(PROP_WILL, oldValue, will);
        if (hasChanged) {
            setHandlingMQTTConnection(this.will ? handlingMQTTConnection | WILL : handlingMQTTConnection & ~WILL);
        }
    }

    public boolean isPrefixWill() {
        return prefixWill;
    }

    public void setPrefixWill(boolean prefixWill) {
        final boolean hasChanged = this.prefixWill ^ prefixWill;
        final Boolean oldValue = this.prefixWill;
        this.prefixWill = prefixWill;
        firePropertyChange(PROP_PREPFIX_WILL, oldValue, prefixWill);
        if (hasChanged) {
            setHandlingMQTTConnection(this.prefixWill ? handlingMQTTConnection | PREPFIX_WILL : handlingMQTTConnection & ~PREPFIX_WILL);
        }
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        final boolean hasChanged = this.secure ^ secure;
        final Boolean oldValue = this.secure;
        this.secure = secure;
        firePropertyChange(PROP_SECURE, oldValue, secure);
        if (hasChanged) {
            setHandlingMQTTConnection(this.secure ? handlingMQTTConnection | SECURE : handlingMQTTConnection & ~SECURE);
        }
    }

    public boolean isVerifyCertificate() {
        return verifyCertificate;
    }

    public void setVerifyCertificate(boolean verifyCertificate) {
        final boolean hasChanged = this.verifyCertificate ^ verifyCertificate;
        final Boolean oldValue = this.verifyCertificate;
        this.verifyCertificate = verifyCertificate;
        firePropertyChange(PROP_VERIFY_CERTIFICATE, oldValue, verifyCertificate);
        if (hasChanged) {
            setHandlingMQTTConnection(this.verifyCertificate ? handlingMQTTConnection | VERIFY_CERTIFICATE : handlingMQTTConnection & ~VERIFY_CERTIFICATE);
        }
    }

    public ElementMqttTreeItem[] getElements() {
        return elements;
    }

    /**
     * Called through the list binding whenever the connection's configs change, with items made by
     * the converter. It replaces the element array, disposes the element items that were dropped,
     * then rebuilds the tree under rootItem.
     */
    public void setElements(ElementMqttTreeItem[] elements) {
        ElementMqttTreeItem[] oldElements = this.elements;
        final ElementMqttTreeItem[] oldValue = this.elements;
        this.elements = elements;
        firePropertyChange(PROP_ELEMENTS, oldValue, elements);
        //dispose unused elements
        for(Object element : ArrayComparer.getRemoved(oldElements, this.elements) ) {
            ((ElementMqttTreeItem)element).dispose();
        }
        // createTreeMap reads rootItem's current children to reuse object items, so it must run
        // before setChildren below replaces them. It already sets the instance and element
        // children of each object item it returns.
        final Map<ObjectMqttTreeItem, Map<InstanceMqttTreeItem, List<ElementMqttTreeItem>>> mapItems = createTreeMap(rootItem, this.elements);

        // The old children are kept so that the ones ArrayComparer.getRemoved reports against the
        // new children can be disposed after the swap.
        MqttTreeItem[] oldObjects = rootItem.getChildren();
        // The keys come out in ascending object id, because the map is a TreeMap with an id
        // comparator, so the root's object items end up ordered by id.
        rootItem.setChildren(mapItems.keySet().toArray(new MqttTreeItem[0]));
        //dispose unused parents
        for(Object objectItem : ArrayComparer.getRemoved(oldObjects, rootItem.getChildren())){
            ((MqttTreeItem)objectItem).dispose();
        }
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Bound two-way to the connection's labels list, so updates in both directions go through this
     * setter.
     */
    public void setLabels(String[] labels) {
        final String[] oldLabels = this.labels;
        this.labels = labels;
        firePropertyChange(PROP_LABELS, oldLabels, labels);
    }

    public ValidationResult getClientIDError() {
        return clientIDError;
    }

    /**
     * Error setters follow the plain setter pattern; their bindings run both ways, so a result set
     * here also reaches the settings bean.
     */
    public void setClientIDError(ValidationResult clientIDError) {
        final ValidationResult oldValue = this.clientIDError;
        this.clientIDError = clientIDError;
        firePropertyChange(PROP_CLIENT_ID_ERROR, oldValue, clientIDError);
    }

    public ValidationResult getBrokerAddressError() {
        return brokerAddressError;
    }

    public void setBrokerAddressError(ValidationResult brokerAddressError) {
        final ValidationResult oldValue = this.brokerAddressError;
        this.brokerAddressError = brokerAddressError;
        firePropertyChange(PROP_BROKER_ADDRESS_ERROR, oldValue, brokerAddressError);
    }

    public ValidationResult getBrokerPortError() {
        return brokerPortError;
    }

    public void setBrokerPortError(ValidationResult brokerPortError) {
        final ValidationResult oldValue = this.brokerPortError;
        this.brokerPortError = brokerPortError;
        firePropertyChange(PROP_BROKER_PORT_ERROR, oldValue, brokerPortError);
    }

    public ValidationResult getTopicPrefixError() {
        return topicPrefixError;
    }

    public void setTopicPrefixError(ValidationResult topicPrefixError) {
        final ValidationResult oldValue = this.topicPrefixError;
        this.topicPrefixError = topicPrefixError;
        firePropertyChange(PROP_TOPIC_PREFIX_ERROR, oldValue, topicPrefixError);
    }

    public ValidationResult getUserNameError() {
        return userNameError;
    }

    public void setUserNameError(ValidationResult userNameError) {
        final ValidationResult oldValue = this.userNameError;
        this.userNameError = userNameError;
        firePropertyChange(PROP_USERNAME_ERROR, oldValue, userNameError);
    }

    public ValidationResult getPasswordError() {
        return passwordError;
    }

    public void setPasswordError(ValidationResult passwordError) {
        final ValidationResult oldValue = this.passwordError;
        this.passwordError = passwordError;
        firePropertyChange(PROP_PASSWORD_ERROR, oldValue, passwordError);
    }

    public ValidationResult getWillTopicError() {
        return willTopicError;
    }

    public void setWillTopicError(ValidationResult willTopicError) {
        final ValidationResult oldValue = this.willTopicError;
        this.willTopicError = willTopicError;
        firePropertyChange(PROP_WILL_TOPIC_ERROR, oldValue, willTopicError);
    }

    public ValidationResult getConnectTimeoutError() {
        return connectTimeoutError;
    }

    public void setConnectTimeoutError(ValidationResult connectTimeoutError) {
        final ValidationResult oldValue = this.connectTimeoutError;
        this.connectTimeoutError = connectTimeoutError;
        firePropertyChange(PROP_CONNECT_TIMEOUT_ERROR, oldValue, connectTimeoutError);
    }

    public ValidationResult getConnectionIdleTimeoutError() {
        return connectionIdleTimeoutError;
    }

    public void setConnectionIdleTimeoutError(ValidationResult connectionIdleTimeoutError) {
        final ValidationResult oldValue = this.connectionIdleTimeoutError;
        this.connectionIdleTimeoutError = connectionIdleTimeoutError;
        firePropertyChange(PROP_CONN_IDLE_TIMEOUT_ERROR, oldValue, connectionIdleTimeoutError);
    }

    public ValidationResult getMqttKeepAliveInternalError() {
        return mqttKeepAliveInternalError;
    }

    public void setMqttKeepAliveInternalError(ValidationResult mqttKeepAliveInternalError) {
        final ValidationResult oldValue = this.mqttKeepAliveInternalError;
        this.mqttKeepAliveInternalError = mqttKeepAliveInternalError;
        firePropertyChange(PROP_MQTT_K_ALIVE_ERROR, oldValue, mqttKeepAliveInternalError);
    }

    /**
     * Builds all bindings in one context. bindValue and bindList with default strategies copy the
     * model value into this bean when a binding is made, and that is how the fields get their
     * first values.
     */
    private DataBindingContext initDataBinding() {
	    final DataBindingContext context = new DataBindingContext();

	    //Properties without converter
        bind(context, this, coreModel.getSettings(), PROP_CLIENT_ID, "clientID");
        // String properties copy straight across in both directions, with no conversion.
        bind(context, this, coreModel.getSettings(), PROP_BROKER_ADDRESS, "brokerAddress");
        bind(context, this, coreModel.getSettings(), PROP_TOPIC_PREFIX, "topicPrefix");
        bind(context, this, coreModel.getSettings(), PROP_USERNAME, "userName");
        bind(context, this, coreModel.getSettings(), PROP_PASSWORD, "password");
        bind(context, this, coreModel.getSettings(), PROP_WILL_TOPIC, "willTopic");
        // The mask is bound to the settings property named flags, not to a property with this
        // bean's name.
        bind(context, this, coreModel.getSettings(), PROP_MQTT_CONN, "flags");

        // Validation results are bound the same way, by matching property names on the settings
        // bean.
        bind(context, this, coreModel.getSettings(), PROP_CLIENT_ID_ERROR, "clientIDError");
        bind(context, this, coreModel.getSettings(), PROP_BROKER_ADDRESS_ERROR, "brokerAddressError");
        bind(context, this, coreModel.getSettings(), PROP_BROKER_PORT_ERROR, "brokerPortError");
        bind(context, this, coreModel.getSettings(), PROP_TOPIC_PREFIX_ERROR, "topicPrefixError");
        bind(context, this, coreModel.getSettings(), PROP_USERNAME_ERROR, "userNameError");
        bind(context, this, coreModel.getSettings(), PROP_PASSWORD_ERROR, "passwordError");
        bind(context, this, coreModel.getSettings(), PROP_WILL_TOPIC_ERROR, "willTopicError");
        bind(context, this, coreModel.getSettings(), PROP_CONNECT_TIMEOUT_ERROR, "connectTimeoutError");
        bind(context, this, coreModel.getSettings(), PROP_CONN_IDLE_TIMEOUT_ERROR, "connectionIdleTimeoutError");
        bind(context, this, coreModel.getSettings(), PROP_MQTT_K_ALIVE_ERROR, "mqttKeepAliveInternalError");

	    //properties with converter
        bindLongValue(context, this, coreModel.getSettings(), PROP_BROKER_PORT, "brokerPort");
        // Numeric settings go through bindLongValue, which converts between this bean's text and
        // the settings' Long values.
        bindLongValue(context, this, coreModel.getSettings(), PROP_CONNECT_TIMEOUT, "connectTimeout");
        bindLongValue(context, this, coreModel.getSettings(), PROP_CONN_IDLE_TIMEOUT, "connectionIdleTimeout");
        bindLongValue(context, this, coreModel.getSettings(), PROP_MQTT_K_ALIVE, "mqttKeepAliveInternal");

	    //List properties
        final IObservableList thisElements = BeanProperties.list(PROP_ELEMENTS).observe(this);
        // Element items are built from the connection's configs list, not from the settings bean.
        final IObservableList modelElements = BeanProperties.list("configs").observe(coreModel);
        // Its converter turns each config into an element item as the list flows into this bean.
        final UpdateListStrategy modelToTarget = new UpdateListStrategy();
        modelToTarget.setConverter(new MQTTConfigurationToBean());
        // POLICY_NEVER on the target-to-model side means that changes to the element array never
        // reach configs; the flow goes only from the connection to this bean.
        context.bindList(thisElements, modelElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);

        final IObservableList thisLabels = BeanProperties.list(PROP_LABELS).observe(this);
        final IObservableList coreModelLabels = BeanProperties.list(PROP_LABELS).observe(coreModel);
        // Null strategies give a two-way list binding with no conversion.
        context.bindList(thisLabels, coreModelLabels, null, null);

	    return context;
    }

    /**
     * A two-way value binding with default strategies. The coreModel parameter hides the field of
     * the same name, and callers pass the settings bean for it.
     */
    private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty){
        final IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
        final IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);

        bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
    }

    /**
     * Like bind, but converts between String on this bean and Long on the settings bean in both
     * directions.
     */
    private void bindLongValue(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty){
        final IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
        final IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);

        final UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        targetToModel.setConverter(new Converter(String.class, Long.class) {
            @Override
            public Object convert(Object fromObject) {
                // Long.decode also accepts a leading # as hex, so "#1F" gives 31. The regex sends
                // signed text with a leading zero, such as "-012", to valueOf, giving -12. A lone
                // "0" does not match the regex and decodes to 0.
                final String s = (String)fromObject;
                // Long.decode also takes hex forms, so "0x10" and "16" both give 16. A leading zero
                // is read as decimal, so "010" gives 10. Text that is not a number throws
                // NumberFormatException.
                return s == null || s.isEmpty() ? null : (s.matches("[+-]?0\\d+") ? Long.valueOf(s) : Long.decode(s));
            }
        });

        final UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new Converter(Long.class, String.class) {
            @Override
            public Object convert(Object fromObject) {
                // Null becomes an empty field; any other value becomes its decimal text, so 8080
                // gives "8080".
                return (Long)fromObject != null ? String.format("%s", fromObject) : "";
            }
        });

        // targetToModel is the third argument, so the String-to-Long converter handles edits and
        // the Long-to-String converter fills the field.
        bindingContext.bindValue(viewModelObservable, coreModelObservable, targetToModel, modelToTarget);
    }
    /**
     * Groups the element items by object and then by instance. It reuses object items already
     * under the root, and instance items already under a reused object item, matched by reference
     * to their object definition or instance, and creates new items only when none is found. It
     * then sorts each level, sets children and parent links, and returns a map whose keys become
     * the new root children.
     */
    private Map<ObjectMqttTreeItem, Map<InstanceMqttTreeItem, List<ElementMqttTreeItem>>> createTreeMap(MqttTreeItem rootItem, ElementMqttTreeItem[] elements) {
        // Snapshot of the current root children, taken before the caller swaps them.
        final Set<ObjectMqttTreeItem> objectItems = new HashSet<>(Arrays.asList(getObjectTreeItems(rootItem)));
        // Keys are ordered and told apart by object id, so two object items whose objects share an
        // id count as one key.
        final Map<ObjectMqttTreeItem, Map<InstanceMqttTreeItem, List<ElementMqttTreeItem>>> mapItems = new TreeMap<>(new Comparator<ObjectMqttTreeItem>() {
            @Override
            public int compare(ObjectMqttTreeItem o1, ObjectMqttTreeItem o2) {
                return Long.compare(o1.getObject().getId(), o2.getObject().getId());
            }
        });

        // Single pass: each element is filed under its object and then its instance, and the
        // instance map or element list is created the first time one is met.
        for(ElementMqttTreeItem elementTreeItem : elements){
            ObjectMqttTreeItem objItem = null;
            Map<InstanceMqttTreeItem, List<ElementMqttTreeItem>> instanceMap = null;
            InstanceMqttTreeItem instItem = null;
            List<ElementMqttTreeItem> elementTreeItemList = null;

            // find object item and go in hierarchy
            objItem = getObjectItemFromSet(mapItems.keySet(), elementTreeItem.getConfig().getElement().getInstance().getObject());
            // First element of this object in this pass: take the matching tree item if there is
            // one, else a new item set to the object. Either way it starts with an empty instance
            // map, so old instances stay only if an element still uses them.
            if (objItem == null){
                // no objects found
                // find object item in tree
                final ObjectMqttTreeItem treeObjectItem = getObjectItemFromSet(objectItems, elementTreeItem.getConfig().getElement().getInstance().getObject());
                objItem = treeObjectItem != null ? treeObjectItem : new ObjectMqttTreeItem();
                if (treeObjectItem == null) objItem.setObject(elementTreeItem.getConfig().getElement().getInstance().getObject());

                instanceMap = new HashMap<>();
                mapItems.put(objItem, instanceMap);
            }
            // The object was already met earlier in this pass, so continue with its existing map.
            if (instanceMap == null) instanceMap = mapItems.get(objItem);

            instItem = getInstanceItemFromSet(instanceMap.keySet(), elementTreeItem.getConfig().getElement().getInstance());
            if (instItem == null){
                // For a reused object item, the children here are still the old instance items,
                // because setChildren is called only in the second loop, after all elements are
                // filed.
                final Set<InstanceMqttTreeItem> treeInstanceItemSet = new HashSet<>(Arrays.asList(getInstanceTreeItems(objItem)));
                final InstanceMqttTreeItem treeItem = getInstanceItemFromSet(treeInstanceItemSet, elementTreeItem.getConfig().getElement().getInstance());
                instItem = treeItem != null ? treeItem : new InstanceMqttTreeItem();
                if (treeItem == null) instItem.setInstance(elementTreeItem.getConfig().getElement().getInstance());

                elementTreeItemList = new ArrayList<>();
                instanceMap.put(instItem, elementTreeItemList);
            }
            if (elementTreeItemList == null) elementTreeItemList = instanceMap.get(instItem);

            // Elements keep their input order here; the sort in the second loop decides their
            // final order.
            elementTreeItemList.add(elementTreeItem);
        }

        // Second pass: orders each level and sets the children and parent links.
        for(ObjectMqttTreeItem objItem : mapItems.keySet()){
            // Maps each element of the object to its position in the object's own element list,
            // used as the sort key; for elements a, b, c the keys are 0, 1, 2.
            final Map<IObjectElement, Integer> mapForElementSorting = new HashMap<>();
            IObjectElement[] objectElements = objItem.getObject().getElements();
            for (int i = 0; i < objectElements.length; i++ ) mapForElementSorting.put(objectElements[i], i);

            final Map<InstanceMqttTreeItem, List<ElementMqttTreeItem>> instMap = mapItems.get(objItem);
            final List<InstanceMqttTreeItem> instanceSorter = new ArrayList<>(instMap.keySet());
            Collections.sort(instanceSorter, new Comparator<InstanceMqttTreeItem>() {
                @Override
                public int compare(InstanceMqttTreeItem o1, InstanceMqttTreeItem o2) {
                    // Instances sort by ascending index, so indexes 3, 0, 1 give the order 0, 1,
                    // 3.
                    return o1.getInstance().getIndex() - o2.getInstance().getIndex();
                }
            });
            // Replacing the children drops from this object any instance items not used in this
            // pass.
            objItem.setChildren(instanceSorter.toArray(new MqttTreeItem[instanceSorter.size()]));
            for(InstanceMqttTreeItem instanceItem : instanceSorter){
                // Parent links are set on every rebuild, for reused and new items alike.
                instanceItem.setParent(objItem);

                final List<ElementMqttTreeItem> elemList = instMap.get(instanceItem);
                elemList.sort(new Comparator<ElementMqttTreeItem>() {
                    @Override
                    public int compare(ElementMqttTreeItem o1, ElementMqttTreeItem o2) {
                        // Each element's object element is looked up in the position map, so
                        // elements follow the object's declared element order, whatever order the
                        // configs arrived in.
                        int index1 = mapForElementSorting.get(o1.getConfig().getElement().getObjectElement());
                        int index2 = mapForElementSorting.get(o2.getConfig().getElement().getObjectElement());
                        return index1 - index2;
                    }
                });
                instanceItem.setChildren(elemList.toArray(new MqttTreeItem[elemList.size()]));
                for(ElementMqttTreeItem elemItem: elemList) elemItem.setParent(instanceItem);
            }
        }
        // The caller uses only the keys, as the new root children; the instance maps have already
        // been turned into children.
        return mapItems;
    }

    /**
     * Matches by reference equality of the object definition, not by equals, and returns the first
     * match or null when there is none.
     */
    private ObjectMqttTreeItem getObjectItemFromSet(Collection<ObjectMqttTreeItem> set, IObjectDefinition object){
        Optional<ObjectMqttTreeItem> opt = set.stream()
                .filter(objectItem -> objectItem.getObject() == object)
                .findFirst();
        if (opt.isPresent()) return opt.get();
        else return null;
    }

    /**
     * Casts each root child to ObjectMqttTreeItem, so the root must hold only object items, as
     * setElements keeps it.
     */
    private ObjectMqttTreeItem[] getObjectTreeItems(MqttTreeItem treeRootItem){
        final MqttTreeItem[] items = treeRootItem.getChildren();
        final ObjectMqttTreeItem[] objectItems = new ObjectMqttTreeItem[items.length];
        for(int i = 0; i < objectItems.length; i++){
            objectItems[i] = (ObjectMqttTreeItem) items[i];
        }
        return objectItems;
    }

    /**
     * Same reference match as getObjectItemFromSet, applied to IInstance.
     */
    private InstanceMqttTreeItem getInstanceItemFromSet(Collection<InstanceMqttTreeItem> set, IInstance object){
        Optional<InstanceMqttTreeItem> opt = set.stream()
                .filter(objectItem -> objectItem.getInstance() == object)
                .findFirst();
        if (opt.isPresent()) return opt.get();
        else return null;
    }

    /**
     * Copies an object item's children as instance items; a child of any other type would throw
     * ClassCastException.
     */
    private InstanceMqttTreeItem[] getInstanceTreeItems(ObjectMqttTreeItem item){
        final MqttTreeItem[] items = item.getChildren();
        final List<InstanceMqttTreeItem> result = new ArrayList<>();

        for(MqttTreeItem treeItem : items){
            result.add((InstanceMqttTreeItem) treeItem);
        }
        return result.toArray(new InstanceMqttTreeItem[result.size()]);
    }
}
