package com.zalsania.netproxy.core.devicemodel.diagnostic;

import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This is the interface of a single diagnostic descriptor.
 * <br>Specific configuration elements should be implemented as another interface.
 */
public interface IDiagnosticConfigurationElement extends IDisposableItem {

}
