/*
 * Keeps one EthernetIPDiagnosticConfiguration for each input instance element whose type is bit,
 * byte, word or dword and whose value spans at most 32 bits. The configuration array is replaced
 * as a whole, sorted by instance element, and published through a "configurations" property event.
 * It changes on two paths. setInputElements diffs the old and new input elements, and
 * sizeListener, attached to each input element's object element, reacts to "count" and "type"
 * changes. The manager also owns a description manager, created and disposed together with it.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.io.internal.AutoIOConfiguration;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.compare.InstanceElementComparator;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.util.ArrayComparer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class EthernetIPDiagnosticConfigurationManager extends AutoIOConfiguration implements IEtherNetIPDiagnosticConfigurationManager {

  /**
   * Orders configurations by their instance elements, using the comparator field read at each
   * compare call.
   */
  private class DiagnosticConfigurationComparator
      implements Comparator<IEtherNetIPDiagnosticConfiguration> {
    @Override
    public int compare(IEtherNetIPDiagnosticConfiguration o1, IEtherNetIPDiagnosticConfiguration o2) {
      return comparator.compare(o1.getInstanceElement(), o2.getInstanceElement());
    }
  }

  private IDeviceModel deviceModel;

  /**
   * Starts as an empty array, so dispose, getDiagElements and the diff code never see null.
   */
  private IEtherNetIPDiagnosticConfiguration[] configurations =
      new IEtherNetIPDiagnosticConfiguration[0];

  private IEtherNetIPDiagnosticDescriptionManager eipDiagnosticDescriptionManager;

  /**
   * The same type list as EthernetIPDiagnosticConfiguration uses; keeping both checkSize rules
   * equal keeps a configuration's own resizing in line with whether the manager keeps it.
   */
  private List<DataType<?>> compatible = new ArrayList<DataType<?>>();

  public EthernetIPDiagnosticConfigurationManager(IDeviceModel deviceModel) {
    // Both functions passed to the base read the diagnostic attribute of the element's object
    // element.
    super(elem -> elem.getObjectElement().getAttributes().getDiagnostic(),
        elem -> elem.getObjectElement().getAttributes().getDiagnostic());

    this.compatible.add(DataType.TYPE_BIT);
    this.compatible.add(DataType.TYPE_BYTE);
    this.compatible.add(DataType.TYPE_WORD);
    this.compatible.add(DataType.TYPE_DWORD);

    comparator = new InstanceElementComparator();
    diagConfigComparator = new DiagnosticConfigurationComparator();

    this.deviceModel = deviceModel;

    // Created last and handed this, so it receives a manager whose other fields are already
    // assigned.
    eipDiagnosticDescriptionManager = new EthernetIPDiagnosticDescriptionManager(deviceModel, this);
  }

  /**
   * Compare DiagConfigurations with {@link InstanceElementComparator}
   */
  protected Comparator<IInstanceElement> comparator;
  private DiagnosticConfigurationComparator diagConfigComparator;

  @Override
  public IDeviceModel getDeviceModel() {
    return this.deviceModel;
  }

  @Override
  public void dispose() {
    // Each configuration detaches its own listeners in dispose; the loop below then detaches the
    // manager's listener from each input element's object element.
    for (IEtherNetIPDiagnosticConfiguration config : this.configurations) {
      config.dispose();
    }

    for (IInstanceElement element : inputElements) {
      element.getObjectElement().removePropertyChangeListener("count",
          this.sizeListener);
      element.getObjectElement().removePropertyChangeListener("type",
          this.sizeListener);
    }

    eipDiagnosticDescriptionManager.dispose();
    super.dispose();
  }

  // adds or removes configurations when count or type of an object element changes
  private PropertyChangeListener sizeListener = (evt) -> {
    // The event source is the object element whose count or type changed; several input elements
    // can share it, so all matches are collected.
    IObjectElement objectElement = (IObjectElement) evt.getSource();

    List<IEtherNetIPDiagnosticConfiguration> configList =
        new ArrayList<IEtherNetIPDiagnosticConfiguration>(Arrays.asList(this.configurations));

    List<IInstanceElement> findList = new ArrayList<IInstanceElement>();
    List<IEtherNetIPDiagnosticConfiguration> forRemove =
        new ArrayList<IEtherNetIPDiagnosticConfiguration>();

    for (IInstanceElement element : inputElements) {
      if (element.getObjectElement().equals(objectElement)) {
        findList.add(element);
      }
    }

    for (IInstanceElement element : findList) {
      // An existing configuration is kept if its element still passes checkSize, and its own
      // listener then resizes its bits; otherwise it is marked for removal.
      if (configList.stream()
          .anyMatch(config -> element.equals(config.getInstanceElement()))) {
        if (!this.checkSize(element)) {
          Optional<IEtherNetIPDiagnosticConfiguration> opt =
              configList.stream().filter(config -> element.equals(config.getInstanceElement())).findFirst();
          if (opt.isPresent()) {
            forRemove.add(opt.get());
          }
        }
      } else {
        // With no configuration yet, one is created only when the element now qualifies, e.g.
        // after its type changed to a compatible one.
        if (this.checkSize(element)) {
          IEtherNetIPDiagnosticConfiguration config = new EthernetIPDiagnosticConfiguration(this.deviceModel);
          config.setInstanceElement(element);
          configList.add(config);
        }
      }
    }
    // Removals are applied after the scan, and each one is disposed before it leaves the list so
    // its listeners are detached.
    for (IEtherNetIPDiagnosticConfiguration config : forRemove) {
      config.dispose();
      configList.remove(config);
    }
    IEtherNetIPDiagnosticConfiguration[] newConfigs = configList.toArray(new IEtherNetIPDiagnosticConfiguration[0]);
    // Sorting after every change keeps the published array in InstanceElementComparator order, no
    // matter when a configuration was added.
    Arrays.sort(newConfigs, this.diagConfigComparator);
    this.setDiagElements((IDiagnosticConfigurationElement[]) newConfigs);
  };

  @Override
  protected void setInputElements(IInstanceElement[] inputElements) {
    // The old elements are read before the base setter replaces them, so the diffs below compare
    // the previous and new inputs.
    IInstanceElement[] oldElements = this.getInputElements();
    super.setInputElements(inputElements);
    refreshElements(oldElements, this.getInputElements());
    
    // Elements present in both arrays keep their listeners; only those that ArrayComparer reports
    // as added or removed are touched.
    Object[] added = ArrayComparer.getAdded(oldElements, this.inputElements);
    Object[] removed = ArrayComparer.getRemoved(oldElements, this.inputElements);
    
    for (Object elem : added) {
      IInstanceElement element = (IInstanceElement) elem;
      element.getObjectElement().addPropertyChangeListener("count",
          this.sizeListener);
      element.getObjectElement().addPropertyChangeListener("type",
          this.sizeListener);
    }
    for (Object elem : removed) {
      IInstanceElement element = (IInstanceElement) elem;
      element.getObjectElement().removePropertyChangeListener("count",
          this.sizeListener);
      element.getObjectElement().removePropertyChangeListener("type",
          this.sizeListener);
    }
  }

  @Override
  public IDiagnosticConfigurationElement[] getDiagElements() {
    // Returns the stored array itself, which is never changed in place because setDiagElements
    // swaps in a new array.
    return (IDiagnosticConfigurationElement[]) configurations;
  }

  @Override
  public void setDiagElements(IDiagnosticConfigurationElement[] elements) {
    // The first argument is evaluated before the assignment, so the event carries the previous
    // array and the new one. The cast needs elements to be an IEtherNetIPDiagnosticConfiguration
    // array at runtime, as the arrays built in this class are.
    firePropertyChange("configurations", this.configurations,
        this.configurations = (IEtherNetIPDiagnosticConfiguration[]) elements);
  }

  /**
   * Adds a configuration for each added element that passes checkSize, disposes the configuration
   * of each removed element, then publishes the sorted result; added elements that fail checkSize
   * get no configuration.
   */
  private void refreshElements(Object[] oldElements, Object[] newElements) {
    Object[] added = ArrayComparer.getAdded(oldElements, newElements);
    Object[] removed = ArrayComparer.getRemoved(oldElements, newElements);

    List<IEtherNetIPDiagnosticConfiguration> configList =
        new ArrayList<IEtherNetIPDiagnosticConfiguration>(Arrays.asList(this.configurations));

    for (Object elem : added) {
      IInstanceElement element = (IInstanceElement) elem;
      if (this.checkSize(element)) {
        IEtherNetIPDiagnosticConfiguration config = new EthernetIPDiagnosticConfiguration(this.deviceModel);
        config.setInstanceElement(element);
        configList.add(config);
      }
    }

    List<IEtherNetIPDiagnosticConfiguration> forRemove =
        new ArrayList<IEtherNetIPDiagnosticConfiguration>();

    for (Object elem : removed) {
      // Configurations are matched by equals on the instance element, so a removed element with no
      // configuration changes nothing.
      IInstanceElement element = (IInstanceElement) elem;
      Optional<IEtherNetIPDiagnosticConfiguration> opt = configList.stream()
          .filter(config -> element.equals(config.getInstanceElement())).findFirst();
      if (opt.isPresent()) {
        forRemove.add(opt.get());
      }
    }
    for (IEtherNetIPDiagnosticConfiguration config : forRemove) {
      config.dispose();
      configList.remove(config);
    }
    IEtherNetIPDiagnosticConfiguration[] newConfigs = configList.toArray(new IEtherNetIPDiagnosticConfiguration[0]);
    Arrays.sort(newConfigs, this.diagConfigComparator);
    this.setDiagElements((IDiagnosticConfigurationElement[]) newConfigs);
  }

  /**
   * Same rule as EthernetIPDiagnosticConfiguration.checkSize: the type must be compatible and the
   * value at most 32 bits, e.g. a two-byte non-bit value gives 16 and passes.
   */
  private boolean checkSize(IInstanceElement element) {
    boolean retVal = false;
    if (this.compatible.contains(element.getObjectElement().getType())) {
      byte[] byteArray =
          ElementValue.getBytes(element.getObjectElement().getType(), element.getValue());
      int len = element.getObjectElement().getType().equals(DataType.TYPE_BIT) ? byteArray.length
          : byteArray.length * 8;
      if (len <= 32) {
        retVal = true;
      }
    }
    return retVal;
  }

  @Override
  public IEtherNetIPDiagnosticDescriptionManager getDescriptionManager() {
    return this.eipDiagnosticDescriptionManager;
  }

}
