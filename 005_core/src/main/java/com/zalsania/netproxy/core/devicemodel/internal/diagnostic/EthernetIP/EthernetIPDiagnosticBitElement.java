/*
 * Holds one bit position and its value inside an EthernetIP diagnostic configuration, firing
 * "index" and "value" property events on each change; the owning configuration is fixed at
 * construction.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class EthernetIPDiagnosticBitElement extends DisposableItem
    implements IEtherNetIPDiagnosticBitElement {

  /**
   * Position of this bit in the owning configuration's element array;
   * EthernetIPDiagnosticConfiguration sets it to the loop index i when it creates the element.
   */
  private int index;
  /**
   * Stays null until setValue is called.
   */
  private ElementValue value = null;
  private IEtherNetIPDiagnosticConfiguration diagnosticConfiguration;

  public EthernetIPDiagnosticBitElement(final IEtherNetIPDiagnosticConfiguration diagnosticConfiguration) {
    this.diagnosticConfiguration = diagnosticConfiguration;
  }
  
  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public void setIndex(int index) {
    // The old int is boxed so it can be passed as the event's previous value.
    Integer integer = this.index;
    this.index = index;
    firePropertyChange("index", integer, index);
  }

  @Override
  public ElementValue getValue() {
    return value;
  }

  @Override
  public void setValue(ElementValue value) {
    ElementValue value1 = this.value;
    this.value = value;
    firePropertyChange("value", value1, value);
  }

  @Override
  public IEtherNetIPDiagnosticConfiguration getDiagnosticConfiguration() {
    return diagnosticConfiguration;
  }

}
