/*
 * Models one device for one fieldbus protocol: the constructors pick the protocol-specific network
 * configuration, acyclic messaging and (for PROFINET only) diagnostics, and optional web server,
 * OPC UA and MQTT parts are added or replaced later, each fired as a property change. Binding a
 * model variant makes the model follow it: the variant's name drives the ID, the variant's IO
 * configurations are converted into cached network IO configurations, and the variant's disposal
 * disposes this model. The static helpers build and split IDs of the form "protocol (variant)".
 * dispose() tears down every owned sub-object once, and a second call throws.
 */
package com.zalsania.netproxy.core.devicemodel.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConnection;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTManager;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetModule;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetModuleSettingsHelper;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * This class describes a particular device model for a given fieldbus protocol.
 * <p>
 * The actual network configuration is delegated through the {@link INetworkConfiguration} interface.
 * <p>
 * This is the (concrete) DeviceModel specification:
 * <ul>
 * <li><code>IAcyclicMessaging</code>, providing acyclic messaging (ethernetcip::explicit, profinet::acyclic)</li>
 * <li><code>INetworkConfiguration</code>, encapsulating all network configuration information</li>
 * <li><code>IDiagnosticConfiguration</code>, providing protocol specific diagnostic capabilities</li>
 * <li><code>IOPCUAConfiguration</code></li>
 * <li><code>IMQTTManager</code></li>
 * <li><code>ILabelDependentInstanceContainer</code> for the web server</li>
 * </ul>
 * When replacing the network configuration, it must match the protocol of this model.
 */
public class DeviceModel extends AbstractBean implements IDeviceModel {

    /**
     * Display ID, "protocol (variant)" or just the variant name when the protocol string is empty
     * or NONE; starts as "<not available>" when a variant is given and is overwritten as soon as
     * one is bound.
     */
    private String ID;

    /**
     * Fixed at construction; it selects the sub-objects built in the constructors and the IO
     * converter, and any replacement network configuration must report the same value.
     */
    private FieldbusProtocol protocol;

    /**
     * Bound variant, null until setModelVariant runs; all listeners below are registered on it or
     * on its IO manager.
     */
    private IModelVariant variant;

    /**
     * The actual network configuration.
     */
    private INetworkConfiguration netconfig;

    /**
     * Registered on the variant's "disposed" property so that disposing the variant cascades into
     * this model.
     */
    private PropertyChangeListener variantDisposeListener = evt -> dispose();

    /**
     * Set once and never cleared; dispose() checks it to reject a second call.
     */
    private boolean disposed = false;

    /**
     * Holds the network IO configurations derived from the variant; it is refreshed by
     * initDataBinding and ioConfigListener.
     */
    private NetworkIOConfigurationManager ioConfigurationManager = new NetworkIOConfigurationManager();

    /**
     * Null for protocols other than ETHERNET_IP and PROFINET_IO, as are netconfig and diagnostic.
     */
    private IAcyclicMessaging acyclicMessaging;

    /**
     * The configuration for the embedded Web server.
     */
    private ILabelDependentInstanceContainer webServerConfig;

    /**
     * The OPC UA configuration.
     */
    private OPCUAConfiguration opcuaConfig;

    /**
     * Null until addMQTT or setMqttManager supplies one.
     */
    private IMQTTManager mqttManager;

    /**
     * Only created for PROFINET_IO, so callers must expect null for other protocols.
     */
    private IDiagnosticConfiguration diagnostic;

    /**
     * Helper used to convert variantName to deviceModel name.
     */
    private VariantNameToDeviceModelNameConverter variantNameToIdConverter;

    /**
     * Created in an instance initializer; on each variant "name" change it rebuilds the ID through
     * the name converter, so a variant rename becomes an "ID" property change here.
     */
    private PropertyChangeListener variantNameListener;
    {
        variantNameListener = evt -> setID(getNameConverter().convert((String) evt.getNewValue()));
    }

    /**
     * Created lazily by getConfigConverter; it keeps a per-input cache so repeated conversions
     * return the same wrapper objects.
     */
    private ISimpleConverter<IIOConfiguration[], INetworkIOConfiguration[]> configToNetworkConfigConverter;

    private PropertyChangeListener ioConfigListener;
    {
        // Runs on each "configurations" change of the variant's IO manager and replaces the
        // manager's content with the converted array, reusing wrappers for configurations that
        // were already known.
        ioConfigListener = evt -> ioConfigurationManager.setConfigurations(getConfigConverter().convert((IIOConfiguration[]) evt.getNewValue()));
    }

    /**
     * Extract protocol name from DeviceModel ID.
     * 
     * @param deviceModelID
     *        DeviceModel ID
     * @return Protocol name
     * @throws NullPointerException
     *         If given ID is null
     */
    public static String protocolNameFromDeviceModelID(String deviceModelID) {
        // Returns the text before the first " (", for example "P (V)" gives "P"; an empty ID or
        // one without " (" gives an empty string.
        Validate.notNull(deviceModelID);
        String retVal = "";
        if (deviceModelID.length() != 0) {
            int splitchar = deviceModelID.indexOf(" (");
            if (splitchar != -1) {
                retVal = deviceModelID.substring(0, splitchar);
            }
        }
        return retVal;
    }

    /**
     * Extract variant name from DeviceModel ID.
     * 
     * @param deviceModelID
     *        DeviceModel ID
     * @return Variant name
     * @throws NullPointerException
     *         If given ID is null
     */
    public static String variantNameFromDeviceModelID(String deviceModelID) {
        Validate.notNull(deviceModelID);
        String retVal = "";
        if (deviceModelID.length() != 0) {
            // Takes the text between the first " (" and the last ")", so "P (V)" gives "V"; if
            // either marker is missing the whole ID is taken to be the variant name.
            int splitchar = deviceModelID.indexOf(" (");
            int endchar = deviceModelID.lastIndexOf(")");
            if (splitchar != -1 && endchar != -1) {
                retVal = deviceModelID.substring(splitchar + 2, endchar);
            } else {
                retVal = deviceModelID;
            }
        }
        return retVal;
    }

    /**
     * Construct DeviceModel ID from given protocol and variant names.
     * 
     * @param protocolName
     *        Protocol name
     * @param variantName
     *        Variant name
     * @return Constructed ID
     * @throws NullPointerException
     *         If the protocol name is null
     */
    public static String constructDeviceModelID(String protocolName, String variantName) {
        // A null protocol name fails at length(); a null variant name is returned as is for the
        // plain case, or formatted as "null" in the combined one.
        String result = "";
        // Models without a real protocol use the bare variant name as ID, e.g. ("", "V") gives "V"
        // and ("P", "V") gives "P (V)".
        if (protocolName.length() == 0 || protocolName.equals(FieldbusProtocol.NONE.toString())) {
            result = variantName;
        } else {
            result = String.format("%s (%s)", protocolName, variantName);
        }
        return result;
    }

    /**
     * Instantiates the model object for the given protocol and, if given, the model variant.
     * 
     * @param protocol the type of model to generate
     * @param variant the model variant, may be <code>null</code>
     */
    public DeviceModel(FieldbusProtocol protocol, IModelVariant variant) {
        this.protocol = protocol;
        this.ID = "<not available>";
        // Protocols without a case here, such as NONE, leave netconfig, acyclicMessaging and
        // diagnostic null; each sub-object receives this model as its owner.
        switch (protocol) {
            case ETHERNET_IP:
                netconfig = new EtherNetIPNetworkConfiguration(this);
                acyclicMessaging = new EtherNetIPExplicitMessaging(this);
                break;
            case PROFINET_IO:
                netconfig = new ProfinetNetworkConfiguration(this);
                acyclicMessaging = new ProfinetAcyclicMessaging(this);
                diagnostic = new ProfinetAlarms(this);
                break;
        }
        // Binding the variant replaces the placeholder ID and registers the name, disposal and IO
        // listeners.
        if (variant != null) {
            setModelVariant(variant);
        }
    }

    /**
     * Create an instance of this class, with the given protocol and ID.
     * 
     * @param protocol
     *        Protocol to use
     * @param ID
     *        Label for this instance
     */
    public DeviceModel(FieldbusProtocol protocol, String ID) {
        // Unlike the variant constructor, this one binds no variant, so the ID stays as given
        // until setID or setModelVariant changes it.
        this.protocol = protocol;
        this.ID = ID;
        switch (protocol) {
            case ETHERNET_IP:
                netconfig = new EtherNetIPNetworkConfiguration(this);
                acyclicMessaging = new EtherNetIPExplicitMessaging(this);
                break;
            case PROFINET_IO:
                netconfig = new ProfinetNetworkConfiguration(this);
                acyclicMessaging = new ProfinetAcyclicMessaging(this);
                diagnostic = new ProfinetAlarms(this);
                break;
        }
    }

    @Override
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // Equal IDs fire no event; a null ID throws NullPointerException here.
        if (ID.equals(this.ID)) {
            return;
        }
        String oldID = this.ID;
        this.ID = ID;
        firePropertyChange("ID", oldID, ID);
    }

    @Override
    public INetworkConfiguration getNetworkConfiguration() {
        return netconfig;
    }

    @Override
    public IAcyclicMessaging getAcyclicMessaging() {
        return acyclicMessaging;
    }

    @Override
    public IDiagnosticConfiguration getDiagnosticConfiguration() {
        return diagnostic;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Disposes the model object and all of its sub-objects.
     */
    @Override
    public void dispose() throws IllegalStateException {
        // The flag is set before observers are told, so listeners of "disposed" already see
        // isDisposed() as true.
        if (!disposed) {
            Boolean wasDisposed = disposed;
            disposed = true;

            /*
             * Notify any observers about the disposal.
             */
            firePropertyChange("disposed", wasDisposed, true);

            // Detaches from the variant first so that this model no longer reacts to the variant's
            // own disposal.
            if (variant instanceof IBean) {
                ((IBean) variant).removePropertyChangeListener("disposed", variantDisposeListener);
            }
            if (this.ioConfigurationManager != null) {
                this.ioConfigurationManager.dispose();
            }
            if (this.diagnostic != null) {
                this.diagnostic.dispose();
            }
            if (this.webServerConfig != null) {
                this.webServerConfig.dispose();
            }
            if (this.opcuaConfig != null) {
                this.opcuaConfig.dispose();
            }
            if (this.mqttManager != null) {
                this.mqttManager.dispose();
            }
            if (this.netconfig != null) {
                this.netconfig.dispose();
            }
            if (this.acyclicMessaging != null) {
                this.acyclicMessaging.dispose();
            }
            // The name and configurations listeners exist only when a variant was bound.
            if (variant != null) {
                removeDataBinding();
            }
        } else {
            throw new IllegalStateException("This DeviceModel has already been disposed.");
        }
    }

    @Override
    public String getVariantName() {
        // Null when no variant is bound.
        String variantName = null;
        if (variant != null) {
            variantName = variant.getName();
        }
        return variantName;
    }

    @Override
    public FieldbusProtocol getProtocol() {
        return protocol;
    }

    @Override
    public IModelVariant getModelVariant() {
        return variant;
    }

    public void setModelVariant(IModelVariant variant) {
        Validate.notNull(variant);
        // Unhooks all listeners from the previous variant so it can no longer change this model's
        // ID or IO configurations.
        if (this.variant != null) {
            this.variant.removePropertyChangeListener("disposed", variantDisposeListener);
            removeDataBinding();
        }
        this.variant = variant;
        this.variant.addPropertyChangeListener("disposed", variantDisposeListener);
        // ID is assigned directly without an event, so the setID call inside initDataBinding finds
        // the same value and fires no "ID" change either.
        this.ID = constructDeviceModelID(protocol.toString(), variant.getName());

        initDataBinding();
        // Keeps an existing OPC UA configuration pointed at the same variant as the model.
        if (opcuaConfig != null) {
            opcuaConfig.setModelVariant(variant);
        }
    }

    public void setNetworkConfiguration(INetworkConfiguration networkConfiguration) {
        Validate.notNull(networkConfiguration);
        // Rejects a configuration whose protocol differs from this model's, throwing
        // IllegalArgumentException.
        Validate.isTrue(protocol.equals(networkConfiguration.getProtocol()));
        this.netconfig = networkConfiguration;
    }

    /**
     * Adds a webserver to the model.
     * <p>
     * The webserver will receive a default label of <em>www.</em>
     */
    @Override
    public void addWebServer() {
        // setWebServerConfig disposes any web server already present before this one takes its
        // place.
        ServersConfigContainer webServer = new ServersConfigContainer(this);
        webServer.setLabels(new String[] { "www." });
        this.setWebServerConfig(webServer);
    }

    @Override
    public void removeWebServer() {
        this.setWebServerConfig(null);
    }

    /**
     * Returns the configuration of the internal webserver, or <code>null</code> if no webserver is configured.
     * 
     * @return Webserver configuration, <code>null</code> for not set
     */
    @Override
    public ILabelDependentInstanceContainer getWebServerConfig() {
        return webServerConfig;
    }

    /**
     * @param webServerConfig the webserver configuration to set
     */
    public void setWebServerConfig(ILabelDependentInstanceContainer webServerConfig) {
        // The previous configuration is disposed before the change event, so listeners receive an
        // already disposed old value.
        if (this.webServerConfig != null) {
            this.webServerConfig.dispose();
        }
        ILabelDependentInstanceContainer oldWebServerConfig = this.webServerConfig;
        this.webServerConfig = webServerConfig;
        firePropertyChange("webServerConfig", oldWebServerConfig, webServerConfig);
    }

    /**
     * Adds an OPCUA configuration to the model.
     * <p>
     * The OPCUA configuration will receive a default label of <em>OPC UA</em>
     */
    @Override
    public void addOPCUA() {
        if (this.opcuaConfig != null) {
            this.opcuaConfig.dispose();
        }
        // The configuration is built for the current variant, which may still be null if none was
        // bound.
        OPCUAConfiguration config = new OPCUAConfiguration(variant);
        config.setDeviceModel(this);
        config.setLabels(new String[] { "OPC UA" });
        this.setOPCUAConfig(config);
    }

    @Override
    public void removeOPCUA() {
        this.setOPCUAConfig(null);
    }

    /**
     * Returns the OPCUAConfig.
     * 
     * @return the OPC UA configuration
     */
    @Override
    public IOPCUAConfiguration getOPCUAConfig() {
        return opcuaConfig;
    }

    /**
     * @param OPCUAConfig the OPC UA configuration to set
     */
    public void setOPCUAConfig(OPCUAConfiguration OPCUAConfig) {
        // Unlike the web server setter, the old configuration is disposed only after the change
        // event, so listeners still see it intact; the event uses the property name
        // "m_OPCUAConfig".
        IOPCUAConfiguration oldOPCUA = this.opcuaConfig;
        OPCUAConfiguration opcuaConfig = this.opcuaConfig;
        this.opcuaConfig = OPCUAConfig;
        firePropertyChange("m_OPCUAConfig", opcuaConfig, OPCUAConfig);
        if (oldOPCUA != null) {
            oldOPCUA.dispose();
        }
    }

    @Override
    public void addMQTT() {
        // Builds a fresh manager with one connection labelled "MQTT" tied to this model and its
        // variant; the index is the connection count of the new manager before its connections are
        // replaced.
        MQTTManager mqttManager = new MQTTManager();
        ((MQTTComponentInformation) mqttManager.getComponentInfo()).setDeviceModel(this);
        MQTTConnection connection = new MQTTConnection();
        connection.setDeviceModel(this);
        connection.setLabels(new String[] { "MQTT" });
        connection.setModelVariant(variant);
        connection.setIndex(mqttManager.getConnections().length);
        mqttManager.setConnections(new MQTTConnection[] { connection });
        // Any previous manager is disposed by setMqttManager.
        setMqttManager(mqttManager);
    }

    @Override
    public void removeMQTT() {
        if (mqttManager != null) {
            mqttManager.dispose();
        }
        setMqttManager(null);
    }

    /**
     * @return the mqttManager
     */
    @Override
    public IMQTTManager getMqttManager() {
        return mqttManager;
    }

    /**
     * @param mqttManager the mqttManager to set
     */
    public void setMqttManager(IMQTTManager mqttManager) {
        // The previous manager is disposed before the change event, like the web server
        // configuration.
        if (this.mqttManager != null) {
            this.mqttManager.dispose();
        }
        IMQTTManager oldMqttManager = this.mqttManager;
        this.mqttManager = mqttManager;
        firePropertyChange("mqttManager", oldMqttManager, mqttManager);
    }

    private void initDataBinding() {
        // Sets the ID from the variant name, then registers for later renames.
        setID(getNameConverter().convert(variant.getName()));
        variant.addPropertyChangeListener("name", variantNameListener);
        // Protocol NONE has no IO converter, so IO configurations are only mirrored for real
        // fieldbus protocols.
        if (!getProtocol().equals(FieldbusProtocol.NONE)) {
            // Loads the variant's current IO configurations now; later changes arrive through
            // ioConfigListener.
            ioConfigurationManager.setConfigurations(getConfigConverter().convert(variant.getIOManager().getConfigurations()));
            variant.getIOManager().addPropertyChangeListener("configurations", ioConfigListener);
        }
    }

    private void removeDataBinding() {
        // Expects variant to still reference the variant the listeners were added to, which is why
        // setModelVariant calls it before reassigning the field.
        variant.removePropertyChangeListener("name", variantNameListener);
        variant.getIOManager().removePropertyChangeListener("configurations", ioConfigListener);
    }

    @Override
    public INetworkIOConfigurationManager getNetworkIOConfigurationManager() {
        return ioConfigurationManager;
    }

    /*
     * INTERNAL USE ONLY
     */
    public NetworkIOConfigurationManager getNetworkIOConfigurationManagerInternal() {
        return ioConfigurationManager;
    }

    /**
     * Builds the per-item converter for the model's protocol and returns null for any other
     * protocol; each converted item is a new wrapper owned by this model.
     */
    private ISimpleConverter<IIOConfiguration, INetworkIOConfiguration> createIOConfigurationConverter() {
        switch (protocol) {
        case ETHERNET_IP:
            return new ISimpleConverter<IIOConfiguration, INetworkIOConfiguration>() {

                @Override
                public INetworkIOConfiguration convert(IIOConfiguration ioConfig) {
                    EtherNetIPConnection connection = new EtherNetIPConnection(DeviceModel.this);
                    connection.setConfiguration(ioConfig);
                    return connection;
                }

            };
        case PROFINET_IO:
            return new ISimpleConverter<IIOConfiguration, INetworkIOConfiguration>() {

                @Override
                public INetworkIOConfiguration convert(IIOConfiguration ioConfig) {
                    // For PROFINET the module settings are filled from the IO manager of whatever
                    // variant is bound at conversion time.
                    ProfinetModule module = new ProfinetModule(DeviceModel.this);
                    module.setConfiguration(ioConfig);
                    /*
                     * Load the module settings from the variant's IO manager into the module settings.
                     */
                    ProfinetModuleSettingsHelper helper = new ProfinetModuleSettingsHelper();
                    helper.process(getModelVariant().getIOManager(), ioConfig, module.getSettings());
                    return module;
                }

            };
        }
        return null;
    }

    public void loadIOConfigurationSettings() {
        // Delegates to the IO configuration manager, which applies its loaded settings.
        ioConfigurationManager.setLoadedSettings();
    }

    private ISimpleConverter<IIOConfiguration[], INetworkIOConfiguration[]> getConfigConverter() {
        // Created once per model; the inner per-item converter is also fixed at that moment from
        // the model's protocol.
        if (configToNetworkConfigConverter == null) {
            configToNetworkConfigConverter = new ISimpleConverter<IIOConfiguration[], INetworkIOConfiguration[]>() {

                // Cache from variant IO configuration to its network wrapper, keyed by the IO
                // configuration's equals and hashCode.
                private Map<IIOConfiguration, INetworkIOConfiguration> map = new HashMap<>();

                private ISimpleConverter<IIOConfiguration, INetworkIOConfiguration> converter = createIOConfigurationConverter();

                @Override
                public INetworkIOConfiguration[] convert(IIOConfiguration[] fromObject) {
                    List<IIOConfiguration> fromList = Arrays.asList(fromObject);
                    List<INetworkIOConfiguration> toList = new ArrayList<>();
                    /*
                     * Handle deleted configs
                     */
                    List<IIOConfiguration> unused = new ArrayList<>(map.keySet());
                    unused.removeAll(fromList);
                    for (IIOConfiguration item : unused) {
                        map.remove(item);
                    }
                    /*
                     * Reuse known configs, convert new ones
                     */
                    for (IIOConfiguration fromItem : fromList) {
                        INetworkIOConfiguration toItem = map.get(fromItem);
                        if (toItem == null) {
                            toItem = converter.convert(fromItem);
                            map.put(fromItem, toItem);
                        }
                        toList.add(toItem);
                    }
                    return toList.toArray(new INetworkIOConfiguration[0]);
                }
            };
        }
        return configToNetworkConfigConverter;
    }

    /**
     * Lazily created with the protocol's string form, which is fixed for the model's lifetime.
     */
    private VariantNameToDeviceModelNameConverter getNameConverter() {
        if (variantNameToIdConverter == null) {
            variantNameToIdConverter = new VariantNameToDeviceModelNameConverter(protocol.toString());
        }
        return variantNameToIdConverter;
    }

    /**
     * Turns a variant name into a model ID using constructDeviceModelID with the stored protocol
     * name.
     */
    private class VariantNameToDeviceModelNameConverter implements ISimpleConverter<String, String> {

        private String protocolName;

        public VariantNameToDeviceModelNameConverter(String protocolName) {
            this.protocolName = protocolName;
        }

        @Override
        public String convert(String fromObject) {
            String retVal = null;
            // The instanceof test also filters null, so a null name yields a null ID rather than
            // "P (null)".
            if (fromObject instanceof String) {
                retVal = constructDeviceModelID(protocolName, fromObject);
            }
            return retVal;
        }

    }

}
