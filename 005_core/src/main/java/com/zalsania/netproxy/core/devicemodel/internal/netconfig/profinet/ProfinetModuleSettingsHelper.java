/*
 * Assigns Profinet identifiers to one I/O configuration from its position in the manager's list:
 * each identifier is a base value plus that position. When the first configuration is processed,
 * it parses a template GSDML resource and, if parsing succeeds, replaces the bases with the values
 * of module "IDM_1". The bases are static fields, so every helper instance shares them and they
 * keep the last parsed values between calls.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModuleSettings;
import com.zalsania.netproxy.shared.common.PNSlotBase;
import com.zalsania.netproxy.shared.utils.GSDMLParser;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

public class ProfinetModuleSettingsHelper {

    /**
     * These are static and mutable. They hold these defaults until a template parse succeeds,
     * which overwrites them for all later calls.
     */
    private static long initialModuleIdentForUserModules = 2097153;

    private static long initialSlotForUserModules = 1;

    private static long initialSubmoduleIdentForUserModules = 33554689;

    private static int  SUBSLOT_NUMBER_FOR_USER_MODULES = 1;
    
    private static int INITIAL_SERVICE_ID = 2;
    

    public void process(IIOConfigurationManager iioConfigurationManager,
            IIOConfiguration ioConfig, IProfinetModuleSettings settings) {
        
        // A null manager or null settings, or an empty configuration list, leaves the settings
        // unchanged.
        if (iioConfigurationManager == null || settings == null) {
            return;
        }
        IIOConfiguration[] ioConfigs = iioConfigurationManager.getConfigurations();
        
        if (ioConfigs == null || ioConfigs.length == 0) {
            return;
        }
        
        // The template is read once per run, when the first configuration is processed.
        if (ioConfig == ioConfigs[0]) {
            parseTemplateGSDML();
        }
        
        // The position is found by reference. A configuration not in the list keeps -1, which
        // gives each identifier its base minus one, for example slot 0 with the default base.
        int index = -1;
        for (int i = 0; i < ioConfigs.length; i++) {
            if (ioConfig == ioConfigs[i]) {
                index = i;
                break;
            }
        }
        
        // Example with default bases and position 2: module ID 2097155, slot 3, submodule ID
        // 33554691 and service ID 4. The subslot stays 1 and the virtual submodule ID is 0 for
        // every configuration.
        settings.setModuleID(initialModuleIdentForUserModules + index);
        
        settings.setSlotNo(initialSlotForUserModules + index);

        settings.setSubmoduleIDs(new Long[] { initialSubmoduleIdentForUserModules + index });
        
    	settings.setServiceIDs(new int[] { INITIAL_SERVICE_ID + index });

        settings.setSubslotNumbers(new int[] { SUBSLOT_NUMBER_FOR_USER_MODULES });

        settings.setVirtualSubmoduleID(0);
        
    }

    private boolean parseTemplateGSDML() {
        boolean retVal = false;
        GSDMLParser parser = new GSDMLParser();
        // separatorsToUnix turns the path into forward slashes before it becomes part of the
        // platform plugin URL.
        String resourcePath = FilenameUtils.separatorsToUnix("/resources/templates/GSDML-V2.33-Zalsania GmbH-NIC-20161207-170042.xml");
        String resourceUrl = "platform:/plugin/com.zalsania.netproxy.core" + resourcePath;
        try {
            retVal = parser.parse(new URL(resourceUrl));
        } catch (Exception ex) {
            // A failed load or parse is logged, and the current bases stay in use.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        if (retVal) {
            PNSlotBase firstUserSlot = parser.getModuleInfo("IDM_1");
            
            initialModuleIdentForUserModules = firstUserSlot.getModuleID();
            
            initialSlotForUserModules = firstUserSlot.getSlotNumber();
            
            initialSubmoduleIdentForUserModules = firstUserSlot.getSubmoduleIdent();
        }
        
        return retVal;
    }
}
