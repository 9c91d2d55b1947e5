package com.zalsania.netproxy.core.devicemodel.diagnostic.profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;

/**
 * This is an interface to query the diagnostic alarm configuration and return
 * all settings of the device model related to the current and
 * subsequent device models and network protocols.
 */
public interface IProfinetAlarms extends IDiagnosticConfiguration {
}
