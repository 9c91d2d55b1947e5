/*
 * Describes one network I/O entry of a device model: a named, indexed link to an I/O configuration
 * plus protocol-specific settings, with validation results for input and output element lengths.
 * The PROP_ constants name each property in the same order as its accessors.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface INetworkIOConfiguration extends IDisposableItem, IErrorableObject {
    public final String PROP_CONFIGURATION = "configuration";
    public final String PROP_NAME = "name";
    public final String PROP_INDEX = "index";
    public final String PROP_SETTINGS = "settings";
    /**
     * Property names for the two length results returned by getInputElementsLenError and
     * getOutputElementsLenError.
     */
    public final String PROP_INPUT_ELEMTNS_LEN_ERROR = "inputElementsLenError";
    public final String PROP_OUTPUT_ELEMTNS_LEN_ERROR = "outputElementsLenError";
    
    
    IDeviceModel getDeviceModel();
    
    IIOConfiguration getConfiguration();
    
    void setConfiguration(IIOConfiguration configuration);
    
    String getName();
    
    void setName(String name);
    
    int getIndex();
    
    void setIndex(int index);
    
    INetworkIOConfigurationSettings getSettings();
    
    void setSettings(INetworkIOConfigurationSettings settings);
    
    /**
     * No setter is declared for either length result, so only implementation code can change them.
     */
    ValidationResult getInputElementsLenError();
    
    ValidationResult getOutputElementsLenError();
}
