package com.zalsania.netproxy.core.build.builders;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator.TlvInputEntry;
import com.zalsania.netproxy.core.products.IProduct;

import java.util.List;
import java.util.function.Consumer;

/**
 * This is an interface for a configuration that collects user and system object instances.
 *
 *
 */
public interface INetPROXYConfiguration {

  /**
   * Adds the specified user object instance to the plugin in a user mapping.
   *
   * @param instance
   *          the user object instance
   */
  public void addUserObjectInstance(IInstance instance);

  /**
   * Adds the specified system object instance to the plugin.
   *
   * @param systemObjectInstance
   *          The system object instance
   */
  public void addSystemObjectInstance(ISystemObjectInstance systemObjectInstance);

  /**
   * Adds the specified system object instance to the plugin at the specified index.
   *
   * @param index
   *          the index
   * @param systemObjectInstance
   *          the system object instance
   */
  public void addSystemObjectInstance(int index, ISystemObjectInstance systemObjectInstance);

  /**
   * Removes the specified system object instance from the plugin.
   *
   * @param systemObjectInstance
   *          the system object instance
   * @return true, if successful
   */
  public boolean removeSystemObjectInstance(ISystemObjectInstance systemObjectInstance);

  /**
   * Gets the system object instances.
   *
   * @return the system object instances
   */
  public ISystemObjectInstance[] getSystemObjectInstances();

  /**
   * Removes the system object instance with the specified ID and element index from the plugin.
   *
   * @param id
   *          the ID
   * @param elementIndexes
   *          the element indexes
   * @return true, if successful
   */
  public boolean removeSystemObjectInstance(long id, int[] elementIndexes);

  /**
   * Gets the system object instances from the plugin with the specified ID and element index.
   *
   * @param id
   *          the ID
   * @param rangeIndexes
   *          the range indexes
   * @return the system object instance
   */
  public ISystemObjectInstance[] getSystemObjectInstance(long id, int[] rangeIndexes);

  /**
   * Gets all objects, simple elements, ranges and composite elements currently in the plugin as {@link TlvInputEntry
   * TlvInputEntries}.
   *
   * @return the tlv fields
   */
  public List<TlvInputEntry> getTlvInputData();

  /**
   * Clears the plugin of all objects, ranges and composite elements.
   */
  public void clear();

  /**
   * Adds the pre build listener, that is fired before a finally generated plugin will be build.
   *
   * @param listener
   *          the listener
   */
  public void addPreBuildListener(Consumer<IProduct> listener);

  /**
   * Removes the pre build listener, that is fired before a finally generated plugin will be build.
   *
   * @param listener
   *          the listener
   */
  public void removePreBuildListener(Consumer<IProduct> listener);

  /**
   * Fires a pre build event.
   *
   * @param product
   *          the product that will be built
   */
  public void firePreBuildEvent(IProduct product);
}
