/*
 * Maps one instance element onto an array of bit elements, one per bit of its value, and keeps
 * that array in step with the instance element's object element. setInstanceElement builds a fresh
 * array, then subscribes to the object element's "count" and "type" changes. On those changes
 * sizeListener resizes the array and reuses the existing bit elements. dispose and any later
 * setInstanceElement detach the subscription from the previous object element.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class EthernetIPDiagnosticConfiguration extends DisposableItem
    implements IEtherNetIPDiagnosticConfiguration {
  
  /**
   * Null until setInstanceElement is called; sizeListener reads this field when it runs, so it
   * works on the current element.
   */
  private IInstanceElement instanceElement;
  /**
   * Null until the first setInstanceElement with a non-null element.
   */
  private IEtherNetIPDiagnosticBitElement[] elements;
  
  private IDeviceModel deviceModel;
  
  /**
   * Data types accepted by checkSize; any other type fails it.
   */
  private List<DataType<?>> compatible = new ArrayList<DataType<?>>();
  
  public EthernetIPDiagnosticConfiguration(IDeviceModel deviceModel) {
    super();
    this.compatible.add(DataType.TYPE_BIT);
    this.compatible.add(DataType.TYPE_BYTE);
    this.compatible.add(DataType.TYPE_WORD);
    this.compatible.add(DataType.TYPE_DWORD);
    this.deviceModel = deviceModel;
  }
  
  @Override
  public void dispose() {
    // Detaches from the object element before the base dispose, so later count or type changes no
    // longer reach this configuration.
    if (this.instanceElement != null) {
      this.instanceElement.getObjectElement().removePropertyChangeListener("count", this.sizeListener);
      this.instanceElement.getObjectElement().removePropertyChangeListener("type", this.sizeListener);
    }
    super.dispose();
  }

  @Override
  public IInstanceElement getInstanceElement() {
    return instanceElement;
  }

  // rebuilds the bit elements when count or type of the object element changes, keeping existing ones
  private PropertyChangeListener sizeListener =  (evt) -> {
    // If the new type or size no longer qualifies, the elements stay as they were;
    // EthernetIPDiagnosticConfigurationManager applies the same rule and disposes this
    // configuration in that case.
    if (!this.checkSize(instanceElement)) {
      return;
    }
    
    byte[] byteArray = ElementValue.getBytes(instanceElement.getObjectElement().getType(), instanceElement.getValue());
    // Bit count: for TYPE_BIT the byte count is used as it is, otherwise each byte gives eight
    // bits, e.g. a two-byte value gives 16.
    int len = instanceElement.getObjectElement().getType().equals(DataType.TYPE_BIT) ? byteArray.length : byteArray.length * 8;
    
    List<IEtherNetIPDiagnosticBitElement> newElements = new ArrayList<IEtherNetIPDiagnosticBitElement>();
    
    for (int i = 0; i < len; i++) {
      // Indexes below the old length reuse the existing bit elements with their values; new
      // indexes get fresh elements, and when the array shrinks the trailing ones are dropped.
      if (i < this.elements.length) {
        newElements.add(this.elements[i]);
      }
      else {
        EthernetIPDiagnosticBitElement element = new EthernetIPDiagnosticBitElement(this);
        element.setIndex(i);
        newElements.add(element);
      }
    }
    
    setElements(newElements.toArray(new EthernetIPDiagnosticBitElement[newElements.size()]));
  };
  
  @Override
  public void setInstanceElement(IInstanceElement instanceElement) {
    // Unsubscribes from the previous object element first, so it stops resizing this
    // configuration.
    if (this.instanceElement != null) {
      this.instanceElement.getObjectElement().removePropertyChangeListener("count",  this.sizeListener);
      this.instanceElement.getObjectElement().removePropertyChangeListener("type",  this.sizeListener);
    }
    IInstanceElement instanceElement1 = this.instanceElement;
    this.instanceElement = instanceElement;
    firePropertyChange("instanceElement", instanceElement1, instanceElement);
    
    // A null element keeps the previous elements array and attaches no listeners.
    if (this.instanceElement == null) {
      return;
    }
    
    // There is no size check here because the manager calls checkSize before it creates a
    // configuration; every element is new, so no values carry over from a previous instance
    // element.
    byte[] byteArray = ElementValue.getBytes(this.instanceElement.getObjectElement().getType(), this.instanceElement.getValue());
    int len = this.instanceElement.getObjectElement().getType().equals(DataType.TYPE_BIT) ? byteArray.length : byteArray.length * 8;
    
    List<EthernetIPDiagnosticBitElement> newElements = new ArrayList<EthernetIPDiagnosticBitElement>(); 
    
    for (int i = 0; i < len; i++) {
      EthernetIPDiagnosticBitElement element = new EthernetIPDiagnosticBitElement(this);
      element.setIndex(i);
      newElements.add(element);
      
    }
    
    setElements(newElements.toArray(new EthernetIPDiagnosticBitElement[newElements.size()]));
    
    // Subscribed only after the elements array is set, so sizeListener never runs against a null
    // array.
    this.instanceElement.getObjectElement().addPropertyChangeListener("count",  this.sizeListener);
    this.instanceElement.getObjectElement().addPropertyChangeListener("type",  this.sizeListener);
  }

  @Override
  public IEtherNetIPDiagnosticBitElement[] getElements() {
    return this.elements;
  }

  @Override
  public void setElements(IEtherNetIPDiagnosticBitElement[] elements) {
    IEtherNetIPDiagnosticBitElement[] elements1 = this.elements;
    this.elements = elements;
    firePropertyChange("elements", elements1, elements);
  }

  @Override
  public IDeviceModel getDeviceModel() {
    return deviceModel;
  }
  
  private boolean checkSize(IInstanceElement element) {
    boolean retVal = false;
    if (this.compatible.contains(element.getObjectElement().getType())) {
      byte[] byteArray = ElementValue.getBytes(element.getObjectElement().getType(), element.getValue());
      int len = element.getObjectElement().getType().equals(DataType.TYPE_BIT) ? byteArray.length : byteArray.length * 8;
      // At most 32 bits: a four-byte non-bit value gives 32 and passes, while five bytes give 40
      // and fail.
      if (len <= 32) {
        retVal = true;
      }
    }
    return retVal;
  }

}
