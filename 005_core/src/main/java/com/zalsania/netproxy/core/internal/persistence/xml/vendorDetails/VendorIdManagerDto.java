/*
 * Root XML element VendorIDs, holding the list of vendor IDs, each written as a VendorId child
 * element through VendorIdDto.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.vendordetails.internal.VendorIdManager;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "VendorIDs")
@XmlAccessorType(XmlAccessType.NONE)
public class VendorIdManagerDto implements Dto<VendorIdManager> {

  /**
   * May be null after reading; VendorIdManagerDtoBuilder converts it only when it is not null.
   */
  @XmlElement(name = "VendorId")
  private List<VendorIdDto> vendorIds;

  public List<VendorIdDto> getVendorIds() {
    return vendorIds;
  }

  public void setVendorIds(List<VendorIdDto> vendorIds) {
    this.vendorIds = vendorIds;
  }
  
}
