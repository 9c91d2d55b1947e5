package com.zalsania.netproxy.core.devicemodel.internal;

import com.zalsania.netproxy.core.application.objects.internal.LabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;

/**
 * Instance container bound to a device model.
 */
public class ServersConfigContainer extends LabelDependentInstanceContainer {
  /**
   * constructor
   * 
   * @param deviceModel the device model where the instance containers are located
   */
  public ServersConfigContainer(final IDeviceModel deviceModel) {
    // deviceModel must not be null; it is dereferenced just below.
    this.deviceModel = deviceModel;

    // The variant is read once here. This class does not follow later changes on the device model.
    setModelVariant(deviceModel.getModelVariant());
  }

  private IDeviceModel deviceModel;

  /**
   * get the reference to the device model where the instance containers are located.
   * 
   * @return the device model
   */
  public IDeviceModel getDeviceModel() {
    return deviceModel;
  }
}
