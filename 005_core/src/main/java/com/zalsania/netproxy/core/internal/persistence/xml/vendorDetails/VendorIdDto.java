/*
 * Holds one vendor ID as two XML attributes, a string value and a fieldbus protocol, so JAXB can
 * write and read it; VendorIdDtoBuilder copies these fields to and from the domain object.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * With access type NONE only the annotated fields are bound, so the getters and setters add
 * nothing to the XML.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VendorIdDto implements Dto<IVendorId> {

  @XmlAttribute
  private String value;

  /**
   * The protocol attribute is converted through the FieldbusProtocolAdapter registered in this
   * package's package-info.
   */
  @XmlAttribute
  private FieldbusProtocol protocol;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public FieldbusProtocol getProtocol() {
    return protocol;
  }

  public void setProtocol(FieldbusProtocol protocol) {
    this.protocol = protocol;
  }
  
}
