/*
 * JAXB form of one EtherNet/IP diagnostic description: value and description are each an XML
 * attribute, and XmlAccessType.NONE keeps the getters and setters from being bound as well.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * DiagnosticDescriptionDto is the data transfer object of one diagnostic description: the value as text and its description.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticDescriptionDto implements Dto<IEtherNetIPDiagnosticDescription> {

  /**
   * The value is kept as text here; an attribute missing from the file reads as null.
   */
  @XmlAttribute
  private String value;

  @XmlAttribute
  private String description;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
