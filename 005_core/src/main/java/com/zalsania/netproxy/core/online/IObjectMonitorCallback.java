package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;

import java.util.Map;

/**
 * Receives the results of a monitor created through IOnlineSession.createMonitor. Each call names
 * the instance it concerns.
 */
public interface IObjectMonitorCallback {

  /**
   * Is called when attribute values of the given instance have been read.
   *
   * @param instance the instance which is associated with the given attribute
   *     values.
   * @param values a map of attribute values
   */
  public void onUpdate(IInstance instance, Map<IInstanceElement, ElementValue> values);

  /**
   * Is called when an error occurs while reading attribute values of the given
   * instance.
   */
  public void onError(IInstance instance);
}
