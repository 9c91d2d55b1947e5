/*
 * JAXB form of a product's type information: thirteen string fields, each bound as an attribute,
 * and with access type NONE only these fields are mapped. It has no XmlRootElement, so JAXB binds
 * it only where another mapped type refers to it or through a JAXBElement. Its thirteen names
 * match the keys that MetaDataFileBuilder writes under productTypeInformation.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.products.IProductTypeInformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents the product type information of a product in XML, one attribute a field.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ProductTypeInformationDto implements Dto<IProductTypeInformation> {

  /**
   * No attribute name is given, so each attribute is named after its field; renaming a field
   * changes the XML name, and files written before would no longer fill it.
   */
  @XmlAttribute
  private String bootloaderName;

  @XmlAttribute
  private String bootloaderVersion;

  @XmlAttribute
  private String hardwareName;

  @XmlAttribute
  private String hardwareVersion;

  @XmlAttribute
  private String orderId;

  @XmlAttribute
  private String productId;

  @XmlAttribute
  private String productName;

  @XmlAttribute
  private String productRevision;

  @XmlAttribute
  private String productType;

  @XmlAttribute
  private String profileId;

  @XmlAttribute
  private String profileType;

  @XmlAttribute
  private String softwareName;

  @XmlAttribute
  private String softwareVersion;

  /**
   * The accessors make no checks: a null stays null, and JAXB leaves a null attribute out when
   * writing.
   */
  public String getBootloaderName() {
    return bootloaderName;
  }

  public void setBootloaderName(String bootloaderName) {
    this.bootloaderName = bootloaderName;
  }

  public String getBootloaderVersion() {
    return bootloaderVersion;
  }

  public void setBootloaderVersion(String bootloaderVersion) {
    this.bootloaderVersion = bootloaderVersion;
  }

  public String getHardwareName() {
    return hardwareName;
  }

  public void setHardwareName(String hardwareName) {
    this.hardwareName = hardwareName;
  }

  public String getHardwareVersion() {
    return hardwareVersion;
  }

  public void setHardwareVersion(String hardwareVersion) {
    this.hardwareVersion = hardwareVersion;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * This productId belongs to the type information and is separate from the product's own ID,
   * which MetaDataFileBuilder writes as the top-level productId.
   */
  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductRevision() {
    return productRevision;
  }

  public void setProductRevision(String productRevision) {
    this.productRevision = productRevision;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  public String getProfileType() {
    return profileType;
  }

  public void setProfileType(String profileType) {
    this.profileType = profileType;
  }

  public String getSoftwareName() {
    return softwareName;
  }

  public void setSoftwareName(String softwareName) {
    this.softwareName = softwareName;
  }

  public String getSoftwareVersion() {
    return softwareVersion;
  }

  public void setSoftwareVersion(String softwareVersion) {
    this.softwareVersion = softwareVersion;
  }
}
