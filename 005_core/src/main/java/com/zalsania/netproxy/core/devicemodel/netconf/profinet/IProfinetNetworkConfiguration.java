/*
 * Defines the Profinet network settings of a device: link speed, duplex, autonegotiation and fiber
 * optic flags, a diagnostic alarm limit and a swapping flag, each with a getter, a setter and a
 * property name. It also declares a default value for each setting and the bounds of the alarm
 * limit.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;

public interface IProfinetNetworkConfiguration extends INetworkConfiguration, IErrorableObject {
        public final static String PROP_100MBIT_ENABLED = "100MbitEnabled";
        public final static String PROP_FULLDUPLEX_ENABLED = "fullDuplexEnabled";
        public final static String PROP_AUTONEG_ENABLED = "autonegEnabled";
        public final static String PROP_FIBER_OPTIC = "fiberOpticUsed";
        
        public final static String PROP_DIAG_ALARM_MAX = "diagAlarmMax";
        public final static String PROP_ENABLE_SWAPPING = "enableSwapping";
    
        /**
         * Only autonegotiation defaults to true; the other three link flags and swapping default
         * to false, and the alarm limit defaults to 1.
         */
        public final static boolean MBIT100_ENABLED_DEFAULT = false;
        public final static boolean FULL_DUPLEX_ENABLED_DEFAULT = false;
        public final static boolean AUTONEG_ENABLED_DEFAULT = true;
        public final static boolean FIBER_ENABLED_DEFAULT = false;
        public final static int ALARM_DEFAULT = 1;
        public final static boolean SWAPPING_ENABLED_DEFAULT = false;
        
        /**
         * Lower and upper bounds for diagAlarmMax; the default of 1 lies between them.
         */
        public final static int ALARM_MIN = 0;
        public final static int ALARM_MAX = 255;
        
        
        boolean is100MbitEnabled();
        
        void set100MbitEnabled(boolean mbit100Enabled);
        
        boolean isFullDuplexEnabled();

        void setFullDuplexEnabled(boolean fullDuplexEnabled);

        boolean isAutonegEnabled();

        void setAutonegEnabled(boolean autonegEnabled);

        boolean isFiberOpticUsed();

        void setFiberOpticUsed(boolean fiberOpticUsed);
        
        int getDiagAlarmMax();
        
        void setDiagAlarmMax(int value);
        
        boolean isEnableSwapping();
        
        void setEnableSwapping(boolean value);
        
        /**
         * Only the four link flags have these Set queries; the alarm limit and swapping have none.
         */
        boolean isAutonegEnabledSet();
        
        boolean isMbit100EnabledSet();
        
        boolean isFiberOpticUsedSet();
        
        boolean isFullDuplexEnabledSet();
}
