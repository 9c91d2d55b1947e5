/*
 * XML binding for the vendor details, read and written by JAXB as a document of its own; only the
 * annotated fields are bound, each as an attribute named after its field.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.vendordetails.internal.VendorInformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element VendorInformation holds the four vendor contact fields as attributes.
 */
@XmlRootElement(name = "VendorInformation")
@XmlAccessorType(XmlAccessType.NONE)
public class VendorInformationDto implements Dto<VendorInformation> {

  /**
   * An attribute missing from the file reads as null, and a null field is left out when writing.
   */
  @XmlAttribute
  private String vendorName;

  @XmlAttribute
  private String vendorAddress;

  @XmlAttribute
  private String vendorPhone;

  /**
   * The URL is kept as plain text; neither the setter nor reading checks its syntax.
   */
  @XmlAttribute
  private String vendorUrl;

  public String getVendorName() {
    return vendorName;
  }

  public void setVendorName(String vendorName) {
    this.vendorName = vendorName;
  }

  public String getVendorAddress() {
    return vendorAddress;
  }

  public void setVendorAddress(String vendorAddress) {
    this.vendorAddress = vendorAddress;
  }

  public String getVendorPhone() {
    return vendorPhone;
  }

  public void setVendorPhone(String vendorPhone) {
    this.vendorPhone = vendorPhone;
  }

  public String getVendorUrl() {
    return vendorUrl;
  }

  public void setVendorUrl(String vendorUrl) {
    this.vendorUrl = vendorUrl;
  }
}
