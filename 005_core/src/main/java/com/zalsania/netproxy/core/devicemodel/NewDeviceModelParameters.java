package com.zalsania.netproxy.core.devicemodel;

/**
 * An instance of this class will contain all parameters and options which can
 * be set during the creation of a new device model.
 */
public class NewDeviceModelParameters 
{
  /**
   * Fields are package-private, so same-package code can change them after construction. The
   * defaults are always overwritten by the constructor.
   */
  boolean addWebServer = false;
  String[] webServerLabels;
  boolean addOPCUA = false;
  String[] opcuaLabels;

  boolean addMQTT = false;
  String[] mqttLabels;
  
  public NewDeviceModelParameters(boolean addWebServer, String[] webServerLabels,
		  boolean addOPCUA, String[] opcuaLabels, boolean addMQTT, String[] mqttLabels)
  {
    this.addWebServer = addWebServer;
    this.addOPCUA=addOPCUA;
    this.addMQTT=addMQTT;
    // Arrays are stored and later returned as the same references, and may be null because nothing
    // checks them.
    this.webServerLabels = webServerLabels;
    this.opcuaLabels=opcuaLabels;
    this.mqttLabels=mqttLabels;
  }
  
  public boolean isToAddWebServer() 
  {
    return addWebServer;
  }
  

  public String[] getWebServerLabels() 
  {
    return webServerLabels;
  }
  
  public boolean isToAddOPCUA() 
  {
    return addOPCUA;
  }

  public String[] getOPCUALabels() 
  {
    return opcuaLabels;
  }
  
  public boolean isToAddMQTT() 
  {
    return addMQTT;
  }

  public String[] getMQTTLabels() 
  {
    return mqttLabels;
  }  
}
