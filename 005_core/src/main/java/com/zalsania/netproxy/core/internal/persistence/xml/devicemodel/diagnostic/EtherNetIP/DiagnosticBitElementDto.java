package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * DiagnosticBitElementDto is the data transfer object of one diagnostic bit element: its index and its value as text.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticBitElementDto implements Dto<IEtherNetIPDiagnosticBitElement> {

  @XmlAttribute
  private int index;

  @XmlAttribute
  private String value;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
