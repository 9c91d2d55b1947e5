package com.zalsania.netproxy.core.devicemodel;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.shared.common.IDisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

/**
 * A device model manager handles device models dependent on their protocols.
 */
public interface IDeviceModelManager extends IDisposableItem {
  /**
   * Refers to the collection returned by getDeviceModels rather than to a single property. The
   * value is a phrase with spaces, not an identifier, so matching must use the exact text, spaces
   * included.
   */
  public static final String PROP_DEVMODELCOLLECTIONCHANGED = "device model collection changed";

  /**
   * @return Returns the device models.
   */
  public IDeviceModel[] getDeviceModels();

  /**
   * @param protocol New device model protocol.
   * @param variant New device model variant.
   * @param newParams Parameters and options of the new device model.
   * @return Creates and returns a new device model.
   * <br>It returns a valid device model if the variant is correct and the protocol
   * <br>already exist and was added to the manager correctly.
   * <br><code>null</code> if a non valid configuration item was given.
   */
  public IDeviceModel addNewDeviceModel(FieldbusProtocol protocol, IModelVariant variant,
          NewDeviceModelParameters newParams);

  /**
   * @param newDeviceModel The device model instance.
   * @return Returns true if the device model was added in the device model manager.
   */
  public boolean addDeviceModel(IDeviceModel newDeviceModel);

  /**
   * @param ID The device model ID.
   * @return Returns true if the device model has been removed.
   */
  public boolean removeDeviceModel(String ID);

  /**
   * Check if a device model already exist.
   * @param protocol New device model protocol.
   * @param variant New device model variant.
   * @return Returns true if a device model for this variant already exist.
   */
  public boolean exists(FieldbusProtocol protocol, String variant);

  /**
   * Dispose the device model manager and all containing device models.
   */
  @Override
  public void dispose();
}
