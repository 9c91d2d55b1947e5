/*
 * Reads the current element values of one instance from a device over the given communicator.
 */
package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.online.internal.monitor.ReadObjectException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;

import java.util.Map;

public interface IObjectReader {

  /**
   * Returns the values keyed by instance element; a failed read surfaces as ReadObjectException,
   * and InterruptedException passes a thread interrupt on to the caller.
   */
  Map<IInstanceElement, ElementValue> read(IInstance instance, IDeviceCommunicator communicator) throws ReadObjectException, InterruptedException;

}
