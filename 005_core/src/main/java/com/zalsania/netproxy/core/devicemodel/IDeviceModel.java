package com.zalsania.netproxy.core.devicemodel;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.shared.common.IDisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

/**
 * This is the network device model.
 */
public interface IDeviceModel extends IDisposableItem {
  /**
   * Property name strings. Code matching on a name compares this string value, so the Java
   * constant can be renamed freely but its value cannot.
   */
  public static final String PROP_ID = "ID";
  /**
   * The value matches the getter name getWebServerConfig.
   */
  public static final String PROP_WEB_SERVER = "webServerConfig";
  /**
   * Unlike its neighbours, this value does not follow its getter name, so anything matching on it
   * must use this exact text.
   */
  public static final String PROP_OPC_UA_CONFIG = "m_OPCUAConfig";
  /**
   * The value matches the getter name getMqttManager.
   */
  public static final String PROP_MQTT = "mqttManager";

  /**
   * @return Returns an identification of this device model.
   * <br>The ID will be stored in the model configuration files and should be
   * <br>saved independently of inner changes of the device model to avoid the
   * <br>loss of compatibility with older versions of configurations.
   * 
   */
  public String getID();

  /**
   * @return Returns the protocol of the device model.
   */
  public FieldbusProtocol getProtocol();

  /**
   * @return Returns the variant name which represents the vendor and device type.
   */
  public String getVariantName();

  /**
   * Dispose the device model.
   */
  @Override
  public void dispose() throws IllegalStateException;

  /**
   * @return Returns the model variant.
   */
  public IModelVariant getModelVariant();

  /**
   * @return Returns the network configuration item.
   */
  public INetworkConfiguration getNetworkConfiguration();

  /**
   * @return Returns the acyclic messaging item.
   */
  public IAcyclicMessaging getAcyclicMessaging();

  /**
   * @return Returns the diagnostic configuration item.
   */
  public IDiagnosticConfiguration getDiagnosticConfiguration();

  /**
   * @return Returns the object which handles the configuration of the network IO.
   */
  public INetworkIOConfigurationManager getNetworkIOConfigurationManager();

  /**
   * Add a web server.
   */
  public void addWebServer();

  /**
   * Remove a web server.
   */
  public void removeWebServer();
  
  /**
   * Add OPC UA.
   */
  public void addOPCUA();
  
  /**
   * Remove OPC UA. 
   */
  public void removeOPCUA();

  /**
   * Add MQTT .
   */
  public void addMQTT();

  /**
   * Remove MQTT. 
   */
  public void removeMQTT();
  
  /**
   * @return Returns the object which holds the configuration of the web server
   * or null if there is no web server configuration or it is disabled.
   */
  public ILabelDependentInstanceContainer getWebServerConfig();


  /**
   * @return Returns the object which holds the OPC UA configuration.
   */
  public IOPCUAConfiguration getOPCUAConfig();	
  
  
  /**
   * @return Returns the object which manages the MQTT configuration.
   */
  public IMQTTManager getMqttManager();	
  
}
