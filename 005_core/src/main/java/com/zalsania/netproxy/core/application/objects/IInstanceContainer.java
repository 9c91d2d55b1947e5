/*
 * Instance container whose instance array can also be replaced.
 */
package com.zalsania.netproxy.core.application.objects;

public interface IInstanceContainer extends IReadOnlyInstanceContainer  {
  
  void setInstances(IInstance[] instances);
}
