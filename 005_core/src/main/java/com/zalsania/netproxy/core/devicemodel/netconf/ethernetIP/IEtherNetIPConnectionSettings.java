/*
 * Adds three boolean connection flags (exclusive owner, listen only and input only) to the named
 * settings, each with a getter, a setter and a property name constant.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;

public interface IEtherNetIPConnectionSettings extends INetworkIOConfigurationSettings {
    public final String PROP_EXCLUSIVE_OWNER = "exclusiveOwner";
    public final String PROP_LISTEN_ONLY = "listenOnly";
    public final String PROP_INPUT_ONLY = "inputOnly"; 
    
    
    boolean getExclusiveOwner();
    
    void setExclusiveOwner(boolean exclusiveOwner);
    
    boolean getListenOnly();

    void setListenOnly(boolean listenOnly);

    boolean getInputOnly();

    void setInputOnly(boolean inputOnly);
}
